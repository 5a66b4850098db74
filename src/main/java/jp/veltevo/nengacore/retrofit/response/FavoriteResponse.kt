/*
 * Holds a favorites reply: the shared status fields plus an optional mutable list of Favorite
 * entries.
 */
package jp.veltevo.nengacore.retrofit.response

import java.util.Date

data class FavoriteResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var favorite: MutableList<Favorite>?
) : BaseStatefulResponse {
    /**
     * Each entry pairs a templateId with a registDate, and neither may be null.
     */
    data class Favorite(
        var templateId: Long,
        var registDate: Date
    )
}
