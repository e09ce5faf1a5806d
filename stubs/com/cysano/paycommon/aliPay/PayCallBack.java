/*
 * Stand-in for the pay result callback of the maker's common library.
 */
package com.cysano.paycommon.aliPay;

public interface PayCallBack {
    void paySuccess();

    void payFailure(String error);
}
