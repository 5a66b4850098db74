/*
 * Holds one nullable userHandprintId alongside the five properties it overrides from
 * BaseStatefulResponse.
 */
package jp.veltevo.nengacore.retrofit.response

data class UserHandprintResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userHandprintId: Long?
) : BaseStatefulResponse
