/*
 * Models the handprint list reply: the BaseStatefulResponse status fields plus an optional list of
 * UserHandprint entries.
 */
package jp.veltevo.nengacore.retrofit.response

/**
 * ユーザーの手形一覧取得API
 */
data class UserHandprintListResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var userHandprint: List<UserHandprint>?
) : BaseStatefulResponse {
    /**
     * Each entry pairs an image path and a thumbnail path with a width and height; isDeletable is
     * an Int, not a Boolean.
     */
    data class UserHandprint(
        var userHandprintId: Long,
        var imagePath: String,
        var thumbnailPath: String,
        var width: Int,
        var height: Int,
        var isDeletable: Int
    )
}
