/*
 * A profile creation request whose terms-and-conditions flag is always true.
 */
package com.obvador.app.client.data.network.model

import com.obvador.app.platform.data.network.api.account.models.NetworkCreateProfileRequest

class HnBNetworkCreateProfileRequest : NetworkCreateProfileRequest() {
    val termsAndConditionsAccepted = true
}
