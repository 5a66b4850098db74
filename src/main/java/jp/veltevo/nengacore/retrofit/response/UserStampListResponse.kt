/*
 * Carries a nullable list of user stamps beside the fields BaseStatefulResponse requires.
 */
package jp.veltevo.nengacore.retrofit.response

data class UserStampListResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userStampList: List<UserStamp>?
) : BaseStatefulResponse {

    /**
     * One stamp entry. Every property here is non-null except maskId, and isDeletable is held as
     * an Int rather than a Boolean.
     */
    data class UserStamp(
        var userStampId: Long,
        var imagePath: String,
        var thumbnailPath: String,
        var width: Int,
        var height: Int,
        var isDeletable: Int,
        var maskId: Int?
    )
}
