/*
 * Adds nullable customUrlScheme and introduceApp strings to the shared code and error fields.
 */
package jp.veltevo.nengacore.retrofit.response

data class PrinterResponse(
    override var code: Int?,
    override var error: List<String>?,
    var customUrlScheme: String?,
    var introduceApp: String?
): BaseResponse
