/*
 * Models a stamp list reply: the BaseResponse code and error, a last-updated Date and a list of
 * categories, each nesting its own stamps.
 */
package jp.veltevo.nengacore.retrofit.response

import java.util.Date

data class StampListResponse(
        override var code: Int?,
        override var error: List<String>?,
        var lastUpdated: Date?,
        var stampCategories: MutableList<StampCategory>?
): BaseResponse
{
    // Groups stamps under an ID and name; stamps is nullable, so a category may arrive with no
    // list.
    data class StampCategory(

            var stampCategoryId: Long,
            var stampCategoryName: String,
            var stamps: MutableList<Stamp>?
    )

    // One stamp with thumbnail and full image URLs and its width and height; these fields are
    // non-null, and displayFlg is an Int flag.
    data class Stamp(
            var stampId: Long,
            var stampName: String,
            var stampThumbUrl: String,
            var stampUrl: String,
            var width: Int,
            var height: Int,
            var displayFlg: Int //表示ﾌﾗｸﾞ
    )
}
