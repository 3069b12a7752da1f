/*
 * Holds the qualifier name shared by the error mapper's definition and its users.
 */
package com.obvador.app.platform.koin

object MapperQualifiers {
    @JvmStatic
    fun errorToErrorStringMapperName() = "ErrorToErrorStringMapper"
}
