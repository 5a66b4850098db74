/*
 * Holds one template response: the five status fields required by BaseStatefulResponse, plus
 * template data with nested lists of photos, messages, stamps and papers that carry positions,
 * sizes or prices.
 */
package jp.veltevo.nengacore.retrofit.response

/**
 * Every property is a nullable var, so callers must null-check each one before use; the generated
 * equals and hashCode compare all of them, status fields included.
 */
data class TemplateResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,
    var lastUpdate: String?,
    var templateId: Long?,
    var remarks: String?,
    var direction: String?,
    var photos: MutableList<Photo>?,
    var defaultFont: Int?,
    var defaultTextColor: Int?,
    var defaultTextSize: Int?,
    var defaultTextPosition: Int?,
    var defaultTextWord: String?,
    var defaultDialogWord: String?,
    var textColors: MutableList<Int>?,
    var textDirection: Int?,
    var messages: MutableList<Message>?,
    var stamps: MutableList<Stamp>?,
    var image: String?,
    var paper: MutableList<Paper>?,
    var price: Int?,
    var priceWithTax: Int?
) : BaseStatefulResponse {
    /**
     * Nested classes mostly use non-nullable fields, unlike the outer class.
     */
    data class Photo(
        var photoId: Int,
        var photoX: Int,
        var photoY: Int,
        var photoWidth: Int,
        var photoHeight: Int
    )

    /**
     * Only the word, width and height of a message may be null.
     */
    data class Message(
        var messageId: Int,
        var messageX: Int,
        var messageY: Int,
        var messagePosition: Int,
        var messageWord: String?,
        var messageWidth: Int?,
        var messageHeight: Int?
    )

    /**
     * Each paper entry carries its own price pair; only priceWithTax may be null.
     */
    data class Paper(
        var type: Int,
        var price: Int,
        var priceWithTax: Int?
    )

    /**
     * Angle and size are Float, while every other position field here is Int.
     */
    data class Stamp(
        var stampId: Int,
        var stampX: Int,
        var stampY: Int,
        var stampAngle: Float,
        var stampSize: Float,
        var stampUrl: String
    )
}
