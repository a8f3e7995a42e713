package com.elritix.taiwanlodge.assist;

import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Customer-service screen opened from the user centre. */
public class CallCenter_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_plain_screen);
        ((TextView) findViewById(R.id.pb_plain_title)).setText(R.string.pb_call_center);
        backView(findViewById(R.id.pb_plain_back));
    }

    @Override
    public String pageName() {
        return "CallCenter";
    }
}
