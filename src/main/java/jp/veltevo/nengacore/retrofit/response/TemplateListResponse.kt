/*
 * Models the template list response as a Gson-mapped data class. The five overridden fields carry
 * the status that BaseStatefulResponse requires, and templates holds the parsed entries, each with
 * its own list of Paper options. @SerializedName fixes the JSON key wherever it differs from the
 * Kotlin property name.
 */
package jp.veltevo.nengacore.retrofit.response

import com.google.gson.annotations.SerializedName

//テンプレート一覧取得
data class TemplateListResponse(override var code:Int?,
                                override var error:List<String>?,
                                override var sid:String?,
                                override var sessionStatus:Int?,
                                override var loginStatus:Int?,
                                var templateCount:Int?,
                                @SerializedName("template") var templates:List<Template>
):BaseStatefulResponse{

  /**
   * One paper option of a template; priceWithTax is nullable while type and price are not.
   */
  data class Paper(
    var type: Int,
    var price: Int,
    var priceWithTax: Int?
  )

  data class Template(
    var templateId: Long,
    var categoryId: Int,
    @SerializedName("subcategory_id") var subcategoryIds: List<Int>,
    @SerializedName("subcategory_order") var subcategoryOrders: List<Int>,
    var thumb: String,
    var thumbLarge: String,//サムネイル（大）
    @SerializedName("flg_photoFrame") var flgPhotoFrame :Int,
    var photoFrameCount: Int,
    var templateGroupId: Long,
    var thumbBackgroundColor: String,
    var direction: String,
    var remarks: String,
    var rankOrder: Int,
    @SerializedName("paper") var papers: List<Paper>,
    var displayFlg: Int,
    var tastes: List<Int>,
    var messageVolume: Int,
    var etoSigns: Int
  )

}
