/*
 * Holds a paper type code with its price and price with tax.
 */
package jp.veltevo.nengacore.model.gson

data class UserDesignPaper(
    var type: Int,
    var price: Int,
    var priceWithTax: Int
)
