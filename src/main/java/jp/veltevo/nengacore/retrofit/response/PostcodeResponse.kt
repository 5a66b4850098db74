/*
 * Models a postcode lookup reply: code1, code2, prefId and three address fields, all nullable.
 */
package jp.veltevo.nengacore.retrofit.response

data class PostcodeResponse(
    override var code: Int?,
    override var error: List<String>?,
    var code1: String?,
    var code2: String?,
    var prefId: Int?,
    var address1: String?,
    var address2: String?,
    var address3: String?
    ): BaseResponse
