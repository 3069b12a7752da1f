package com.obvador.app.platform.data.network.api.account.models

/**
 * Request body of an account creation; clients add their own fields.
 */
open class NetworkCreateProfileRequest
