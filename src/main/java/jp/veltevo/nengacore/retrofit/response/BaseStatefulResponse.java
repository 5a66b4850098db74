package jp.veltevo.nengacore.retrofit.response;

import java.util.List;

/**
 * Adds the sid plus session and login status to the error fields. The overrides only restate the
 * inherited methods.
 */
public interface BaseStatefulResponse extends BaseResponse {

    @Override
    Integer getCode();

    @Override
    void setCode(Integer code);

    @Override
    List<String> getError();

    @Override
    void setError(List<String> error);

    String getSid();

    void setSid(String sid);

    Integer getSessionStatus();

    void setSessionStatus(Integer sessionStatus);

    Integer getLoginStatus();

    void setLoginStatus(Integer loginStatus);

}
