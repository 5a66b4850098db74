/*
 * Holds the reply to a user stamp deletion: the shared status fields plus a nullable userStampId.
 */
package jp.veltevo.nengacore.retrofit.response

data class DeleteUserStampResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userStampId: Long?
) : BaseStatefulResponse
