/*
 * Stateful response with the common nullable session fields plus a nullable Long userHandprintId.
 */
package jp.veltevo.nengacore.retrofit.response

data class DeleteUserHandprintResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userHandprintId: Long?
) : BaseStatefulResponse
