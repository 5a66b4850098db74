/*
 * Holds a decoded taste-list reply: the status fields required by BaseStatefulResponse, plus a
 * count, taste groups and tastes, which Gson reads from the JSON keys taste_group and taste.
 */
package jp.veltevo.nengacore.retrofit.response

import com.google.gson.annotations.SerializedName

data class TasteListResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var tasteCount: Int?,
    @SerializedName("taste_group")
    var tasteGroups: List<TasteGroup>?,
    @SerializedName("taste")
    var tastes: List<Taste>?,
) : BaseStatefulResponse {
    data class TasteGroup(
        var tasteGroupId: Int,
        var tasteGroupName: String,
        var dispOrder: Int
    )

    /**
     * A taste points to its group by tasteGroupId, which may be null here, unlike the group's own
     * id.
     */
    data class Taste(
        var tasteId: Int,
        var name: String,
        var tasteGroupId: Int?,
        var imageUrl: String?,
        var dispOrder: Int?
    )
}
