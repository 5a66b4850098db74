/*
 * Models a reply with code and error fields plus a non-null list of news items.
 */
package jp.veltevo.nengacore.retrofit.response

data class NewsListResponse(
    override var code: Int?,
    override var error: List<String>?,
    var contents: List<News>
) : BaseResponse {
    /**
     * Only newsId and newsFixFlg are non-nullable here.
     */
    data class News(
        var newsId: Long,
        var newsSubject: String?,
        var newsImageUrl: String?,
        var newsImportantFlg: Int?,
        var newsPublishDate: String?,
        var newsFixFlg: Int
    )
}
