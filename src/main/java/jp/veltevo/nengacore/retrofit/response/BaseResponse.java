package jp.veltevo.nengacore.retrofit.response;

import java.util.List;

/**
 * Error code and message list shared by every response.
 */
public interface BaseResponse {

    /** エラーコード */
    Integer getCode();

    /** エラーコード */
    void setCode(Integer code);

    /** エラー時メッセージリスト */
    List<String> getError();

    /** エラー時メッセージリスト */
    void setError(List<String> error);

}
