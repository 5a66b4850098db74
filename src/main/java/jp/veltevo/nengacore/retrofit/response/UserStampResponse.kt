/*
 * Holds a single nullable userStampId beside the overridden BaseStatefulResponse fields, not a
 * whole stamp list.
 */
package jp.veltevo.nengacore.retrofit.response

data class UserStampResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userStampId: Long?
) : BaseStatefulResponse
