package jp.veltevo.nengacore.retrofit.response

/**
 * Adds the sid plus session and login status to the error fields. The overrides only restate the
 * inherited members.
 */
interface BaseStatefulResponse : BaseResponse {

    override var code: Int?

    override var error: List<String>?

    var sid: String?

    var sessionStatus: Int?

    var loginStatus: Int?

}
