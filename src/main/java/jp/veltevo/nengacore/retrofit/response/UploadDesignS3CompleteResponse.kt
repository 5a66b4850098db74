/*
 * Adds a design ID, an integer order flag and a disable message to BaseStatefulResponse's status,
 * error and session fields; every property is nullable.
 */
package jp.veltevo.nengacore.retrofit.response

data class UploadDesignS3CompleteResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var designId: Long?,
    var orderFlg: Int?,
    var disableMessage: String?
) : BaseStatefulResponse
