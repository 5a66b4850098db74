/*
 * Holds a login check reply: the shared status fields plus a nullable cartId string.
 */
package jp.veltevo.nengacore.retrofit.response

data class LoginCheckResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var cartId: String?
) : BaseStatefulResponse
