/*
 * Shows a bank list in a fragment and hands the tapped entry back to the caller. onCreate settles
 * the bank type and the list URL before it builds the fragment. The fragment calls clickBankInfo
 * with the chosen entity, and that method reads the same bankType to pick which code to return, so
 * the type fixed at creation decides both what is listed and what is answered.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritix.cachebean.admin.home.HostBankInfoEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.ui.fragment.HostBankSearchFragment;
import com.elritix.taiwanlodge.service.DomainRetrofit;

/**
 * Lists bank codes (HostBankSearchFragment) and hands the tapped bank back. Extras: "bank_type"
 * ("0" head banks, the default; "1" branches) and "url" (the list's URL with its query; by default
 * the host API's bank list of that type). Result (RESULT_OK): "bank_name" and "bank_code".
 */
public class HostBankSearchActivity extends BaseZActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_BANK_TYPE = "bank_type";

    private String bankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_bank_search_activity);
        findViewById(R.id.tv_bank_search_back).setOnClickListener(v -> finish());
        bankType = getIntent().getStringExtra(EXTRA_BANK_TYPE);
        // Any value other than "1", including no extra at all, becomes "0", so later checks need
        // only test for "1".
        if (!"1".equals(bankType)) bankType = "0";
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // With no URL given, the list path and the type are appended to the API's base URL;
            // for example, type "1" ends the URL with "host/bankList?bank_type=1".
            url = DomainRetrofit.getJApi().baseUrl() + "host/bankList?bank_type=" + bankType;
        }
        HostBankSearchFragment fragment = new HostBankSearchFragment();
        fragment.setUrl(url);
        fragment.setBankType(bankType);
        // replace leaves just this one fragment in the container, even if one was already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_bank_search_container, fragment).commit();
    }

    public void clickBankInfo(HostBankInfoEntity entity) {
        Intent data = new Intent();
        data.putExtra("bank_name", entity.getBankName());
        // Branches return the branch code and head banks the head-office code; the bank name is
        // returned in either case.
        data.putExtra("bank_code", "1".equals(bankType) ? entity.getBranchBankCode() : entity.getHeadBankCode());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "HostBankSearch";
    }
}
