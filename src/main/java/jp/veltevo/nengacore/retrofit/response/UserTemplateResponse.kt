/*
 * Holds one response that carries status fields and a design in one mutable value, so code
 * expecting either BaseStatefulResponse or UserDesign can take the same object.
 */
package jp.veltevo.nengacore.retrofit.response

import jp.veltevo.nengacore.model.gson.UserDesignPaper

/**
 * All twenty properties are nullable vars, so callers must handle null for each; data class
 * equals, hashCode and copy cover every one of them.
 */
data class UserTemplateResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    override var designId: Long?,
    override var templateId: Long?,
    var remarks: String?,
    var direction: String?,
    override var photos: List<UserDesignPhoto>?,
    var defaultFont: Int?,
    var defaultTextColor: Int?,
    var defaultTextSize: Int?,
    var defaultTextPosition: Int?,
    var defaultTextWord: String?,
    var textColors: List<Int>?,
    var textDirection: Int?,
    override var userDesignObjects: List<UserDesignObject>?,
    override var paper: UserDesignPaper?,
    override var photoProvider: String?
) : BaseStatefulResponse, UserDesign
