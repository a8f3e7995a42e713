/*
 * Shows an about page with the app's version name and two contact numbers that can be tapped to
 * call. onCreate sets the layout, lets ViewUtils.inject fill the annotated view fields, and only
 * then calls initView, which reads those fields. Tapping either number passes its current text to
 * SystemUtil.callPhone, and the toolbar's navigation arrow behaves like the Back key.
 */
package com.elritix.taiwanlodge.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.SystemUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.widget.MaterialDialog;

public class AboutUsActivity extends BaseZActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;


    @OnClick(R.id.changeEnvironment)
    void changeEnvironment(View view) {

    }

    @ViewInject(R.id.version_code)
    TextView version_code;

    @ViewInject(R.id.p1)
    TextView phone1;

    @ViewInject(R.id.p2)
    TextView phone2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before injection, because ViewUtils.inject looks up each
        // @ViewInject id in the activity's content view.
        setContentView(R.layout.mine_about_us_layout);
        ViewUtils.inject(this);
        // initView dereferences the injected fields, so it has to run after inject rather than
        // before it.
        initView();
    }

    public void initView() {
        version_code.setText(AppConfig.getVersionName());
        // The getSupportActionBar call on the next line relies on this toolbar having been
        // installed as the action bar first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each click handler here first reports the tap to the GrowingIO VdsAgent, then
                // does its own work.
                VdsAgent.onClick(this,v);
                onBackPressed();
            }
        });
        phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The number dialled is whatever text phone2 shows at tap time.
                SystemUtil.callPhone(AboutUsActivity.this, phone2.getText().toString());
            }
        });
        phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The number dialled is whatever text phone1 shows at tap time.
                SystemUtil.callPhone(AboutUsActivity.this, phone1.getText().toString());
            }
        });
    }

    /**
     * Closes the given dialog; the text read from editText is not stored anywhere.
     */
    private static void onEnvironmentConfirm(EditText editText, MaterialDialog alertDialog, View view) {
        editText.getText().toString();
        alertDialog.dismiss();
    }

    @Override
    public String pageName() {
        // Fixed page identifier that this screen returns for BaseZActivity's pageName.
        return "About_Us";
    }
}
