package jp.veltevo.nengacore.retrofit.response

import java.util.Date

/**
 * Holds a nullable list of designs and an order-disable message, alongside the code, error,
 * session and login fields that BaseStatefulResponse requires; every field here is nullable.
 */
data class UserTemplateListResponse(
    override var code: Int?,
    override var error: List<String>?,

    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,

    var designs: List<Design>?,
    var orderDisableMessage: String?


) : BaseStatefulResponse {
    /**
     * One design entry; every property except ep is declared non-null, and registDate is a
     * java.util.Date.
     */
    data class Design(
        var designId: Long,
        var thumb: String,
        var registDate: Date,
        var direction: String,
        var paperType: Int,
        var ep: String?,
        var orderFlg: Int,
        var displayFlg: Int)
}
