package com.renriria.freeanime.entity.retrofit

/** start_session reply. */
class Authentication(
    var sessionId: String? = null,
    var countryCode: String? = null,
    var auth: String? = null,
    var user: Login.User? = null
)
