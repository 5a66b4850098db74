/*
 * Pairs a nullable list of recommended template IDs with the status, error and session fields
 * required by BaseStatefulResponse.
 */
package jp.veltevo.nengacore.retrofit.response

data class TemplateRecommendListResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var recommendTemplates: List<Long>?
) : BaseStatefulResponse
