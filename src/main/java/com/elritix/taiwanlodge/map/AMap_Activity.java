package com.elritix.taiwanlodge.map;

import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Map stand-in (no map service here): shows the TITLE and LOCATION extras as text. */
public class AMap_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_plain_screen);
        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.pa_plain_title)).setText(title);
        ((TextView) findViewById(R.id.pa_plain_text)).setText(getIntent().getStringExtra("LOCATION"));
        if (title != null) setTitle(title);
    }

    @Override
    public String pageName() {
        return "Map";
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
