/*
 * Models a stateful reply with code, error, session and login fields, plus phrases grouped in
 * lists under Int keys.
 */
package jp.veltevo.nengacore.retrofit.response

import jp.veltevo.nengacore.model.gson.Phrase

data class PhraseListResponse(
    override var code: Int?,
    override var error: List<String>?,
    override var sid: String?,
    override var sessionStatus: Int?,
    override var loginStatus: Int?,

    var phrase: Map<Int, List<Phrase>>

) : BaseStatefulResponse
