/*
 * Defines the callback contract for SDK results: onSuccess carries a parameter map, onError a
 * string code and a message. The codes are strings, and all but CODE_ALI_PAYING are negative.
 */
package com.evmeto.gamesdk;

public interface DouyuCallback {

    String CODE_CANCEL = "-100";
    
    String CODE_LOGIN_OVERDUE = "-101";

    String CODE_DEV_ERROR = "-102";

    String CODE_SERVER_ERROR = "-103";

    String CODE_NET_ERROR = "-104";

    String CODE_NEED_LOGIN_ERROR = "-105";

    String CODE_ALI_PAYING = "8000";

    String CODE_PAY_ERROR = "-106";

    String CODE_SWITCH_ACCOUNT = "-107";

    String CODE_WX_PAYING = "-108";
    
    void onSuccess(DouyuSdkParams result);

    void onError(String error, String msg);
}
