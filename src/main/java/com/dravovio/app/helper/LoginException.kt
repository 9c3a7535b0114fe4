package com.dravovio.app.helper

/** A sign-in (Facebook or Google) that failed, with what the provider reported. */
class LoginException(message: String, cause: Throwable? = null) : Exception(message, cause)
