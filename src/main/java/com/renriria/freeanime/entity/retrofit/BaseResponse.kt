package com.renriria.freeanime.entity.retrofit

/** Every API reply: [data] when [error] is false, else [code] ("bad_session", ...) and [message]. */
class BaseResponse<T>(
    var data: T? = null,
    var error: Boolean? = null,
    var code: String? = null,
    var message: String? = null
)
