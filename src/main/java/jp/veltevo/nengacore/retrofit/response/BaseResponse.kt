/*
 * Error fields an API response carries: a code plus its message list.
 */
package jp.veltevo.nengacore.retrofit.response

interface BaseResponse {

    /** エラーコード */
    var code: Int?

    /** エラー時メッセージリスト */
    var error: List<String>?

}
