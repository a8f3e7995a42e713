/*
 * Builds the intent that opens a service's screen with the service id as an extra. On create, it
 * shows a plain page whose title is the service-detail string and whose body formats that id into
 * the service_id string.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** A lodge's special service; shows the service it was opened for. */
public class ServiceItemDetailActivity extends BaseZActivity {
    private static final String SERVICE_ID = "SERVICE_ID";

    /**
     * A static factory, so callers never handle the extra key themselves.
     */
    public static Intent go2ServiceDetail(Context context, String serviceId) {
        return new Intent(context, ServiceItemDetailActivity.class).putExtra(SERVICE_ID, serviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.service_detail), getString(R.string.service_id, getIntent().getStringExtra(SERVICE_ID)));
    }

    @Override
    public String pageName() {
        return "ServiceItemDetail";
    }
}
