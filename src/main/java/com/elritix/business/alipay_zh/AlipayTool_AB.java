/*
 * PAYMENT STAND-IN for the Alipay global (cross-border) SDK: it never reports paid. It answers as
 * the mainland stand-in does (every pay() fails through the listener); the account is not used.
 */
package com.elritix.business.alipay_zh;

import android.app.Activity;

public class AlipayTool_AB extends AlipayTool_ZH {

    public AlipayTool_AB(Activity activity, String account) {
        super(activity);
    }
}
