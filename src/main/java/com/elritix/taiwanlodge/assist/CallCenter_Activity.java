/*
 * Customer-service screen that shows only a plain titled page through showPlain and reports itself
 * as CallCenter.
 */
package com.elritix.taiwanlodge.assist;

import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Customer-service screen opened from the user centre. */
public class CallCenter_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.call_center), null);
    }

    @Override
    public String pageName() {
        return "CallCenter";
    }
}
