/*
 * Accepts a Retrofit response only when its status is 2xx and its body is non-null.
 */
package com.renriria.freeanime.util

import retrofit2.Response

object ValidatorUtil {

    fun validResponse(response: Response<*>): Boolean {
        return response.isSuccessful && (response.body() != null)
    }
}
