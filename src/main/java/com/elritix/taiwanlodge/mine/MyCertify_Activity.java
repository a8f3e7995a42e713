package com.elritix.taiwanlodge.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.order.certification.CertificationFragment;

/** The user's certificates (booking vouchers), listed by CertificationFragment. */
public class MyCertify_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_titled_container);
        ((TextView) findViewById(R.id.pb_plain_title)).setText(R.string.pb_my_certify);
        backView(findViewById(R.id.pb_plain_back));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pb_container, new CertificationFragment())
                    .commit();
        }
    }

    @Override
    public String pageName() {
        return "MyCertify";
    }
}
