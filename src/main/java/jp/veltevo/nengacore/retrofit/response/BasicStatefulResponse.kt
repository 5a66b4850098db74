/*
 * Implements BaseStatefulResponse with only its five overridden properties, each nullable, and no
 * further payload.
 */
package jp.veltevo.nengacore.retrofit.response

data class BasicStatefulResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?
) : BaseStatefulResponse
