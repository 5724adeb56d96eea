/*
 * Carries the user, auth value and expiry parsed from a login reply.
 */
package com.renriria.freeanime.entity.retrofit

/** login reply. */
class Login(
    var user: User? = null,
    var auth: String? = null,
    var expires: String? = null
) {
    class User(var userId: String? = null, var username: String? = null)
}
