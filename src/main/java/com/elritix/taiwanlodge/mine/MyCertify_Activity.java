/*
 * Shows the user's certificates in a titled screen. onCreate sets the title and back control, then
 * puts a CertificationFragment into the container, and that fragment does the loading and listing.
 */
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
        setContentView(R.layout.titled_container);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.mine_my_certify);
        backView(findViewById(R.id.plain_back));
        // Skipped on recreation, because the fragment manager restores the fragment added the
        // first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new CertificationFragment())
                    .commit();
        }
    }

    @Override
    public String pageName() {
        return "MyCertify";
    }
}
