/*
 * Holds a print service reply: the shared status fields plus printId, endDate and qrcodeUrl, all
 * nullable strings.
 */
package jp.veltevo.nengacore.retrofit.response

data class NetprintServiceResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var printId: String?,
    var endDate: String?,
    var qrcodeUrl: String?
) : BaseStatefulResponse
