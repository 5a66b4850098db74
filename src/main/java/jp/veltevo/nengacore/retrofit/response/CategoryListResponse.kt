/*
 * Gson maps the JSON key "category" to categories. Each Category holds an id, a name and an
 * optional Subcategory list read from "subcategory". Each Subcategory holds only an id and a name.
 */
package jp.veltevo.nengacore.retrofit.response

import com.google.gson.annotations.SerializedName

data class CategoryListResponse(
    override var code: Int?,
    override var error: List<String>?,
    @SerializedName("category")
    var categories: List<Category>?
) : BaseResponse {
    data class Category(
        var categoryId: Int,
        var categoryName: String,
        @SerializedName("subcategory")
        var subcategories: List<Subcategory>?
    )

    data class Subcategory(
        var subcategoryId: Int,
        var subcategoryName: String
    )
}
