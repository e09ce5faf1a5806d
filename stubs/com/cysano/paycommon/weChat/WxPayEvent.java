/*
 * Stand-in for the WeChat pay result event of the maker's common library, posted on EventBus
 * (0 success, -1 error, -2 cancelled).
 */
package com.cysano.paycommon.weChat;

public class WxPayEvent {
    private int wxResultCode;

    public WxPayEvent(int wxResultCode) {
        this.wxResultCode = wxResultCode;
    }

    public int getWxResultCode() {
        return wxResultCode;
    }
}
