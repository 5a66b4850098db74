/*
 * Models the reply to a design upload: the BaseStatefulResponse status fields, the new design's ID
 * and its upload targets. UploadUrls gives print image and thumbnail targets, plus optional lists
 * built from the nested Photo and UserDesignObject records.
 */
package jp.veltevo.nengacore.retrofit.response

/**
 * アップロードデザインS3 アップロード
 */
data class UploadDesignS3Response(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var designId: Long?,
    var uploadUrls: UploadUrls?,
) : BaseStatefulResponse {
    data class UploadUrls(
        var printImage: String,
        var thumbnail: String,
        var photos: List<Photo>?,
        var userDesignObjects: List<UserDesignObject>?
    )

    data class Photo(
        var photoId: Int,
        var userImg: String,    //!< 写真のアップロード先
        var userImgOriginal: String //!< 写真オリジナルのアップロード先
    )

    /**
     * Both targets are nullable, so an entry may carry either one, both or neither.
     */
    data class UserDesignObject(
        var userTextImage: String?,  //!< テキストのアップロード先URL
        var senderImage: String?   //!< 送り主のアップロード先URL
    )
}
