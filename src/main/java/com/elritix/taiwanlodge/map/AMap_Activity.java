// Map stand-in (no map service here): shows the TITLE and LOCATION extras as text.
package com.elritix.taiwanlodge.map;

import android.os.Bundle;

import com.elritix.taiwanlodge.base.BaseZActivity;

public class AMap_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getIntent().getStringExtra("TITLE"), getIntent().getStringExtra("LOCATION"));
    }

    @Override
    public String pageName() {
        return "Map";
    }
}
