/*
 * Holds the reply to sending a user design: the status and session fields of BaseStatefulResponse
 * plus a nullable sendText.
 */
package jp.veltevo.nengacore.retrofit.response

data class SendUserDesignResponse(
        override var code: Int?,
        override var error: List<String>?,
        override var sid: String?,
        override var sessionStatus: Int?,
        override var loginStatus: Int?,
        var sendText: String?
): BaseStatefulResponse
