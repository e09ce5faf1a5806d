/*
 * Stand-in for the pay dialog of the maker's common library: billing is not rebuilt, so no
 * dialog opens and the purchase ends in payFailure.
 */
package com.cysano.paycommon.payWindow;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.cysano.paycommon.aliPay.PayCallBack;

public class PayDialog {
    public static PayDialog sharedPayDialog = new PayDialog();

    public void showPayDialog(Activity activity, FragmentManager fragmentManager, String product, PayCallBack payCallBack) {
        payCallBack.payFailure("unpaid: no billing service");
    }

    public void dismissDialog() {
    }
}
