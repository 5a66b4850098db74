/*
 * Holds a nullable read-only serviceStatus and a mutable message, without the BaseStatefulResponse
 * fields.
 */
package jp.veltevo.nengacore.retrofit.response

data class FirebaseServiceStatusResponse(
    val serviceStatus: Int?,
    var message: String?
)
