package com.cybenix.duty.baseutils.http

/**
 * The envelope of every API answer: code "200" means success with msg the payload (object, array
 * or plain string); any other code is a failure with msg the server's message.
 */
data class HttpResult<T>(var code: String, var msg: T)
