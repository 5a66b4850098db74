/*
 * Carries three nullable strings named for category, template and stamp updates.
 */
package jp.veltevo.nengacore.retrofit.response

data class CheckVersionAndResponse (
    val categoryUpdated: String?,
    var templateUpdated: String?,
    var stampUpdated: String?
)
