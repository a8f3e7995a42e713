/*
 * Shows the account page: onCreate sets the layout, title and back view and opens the email or
 * password screen from their entries, while onResume rereads name and email from UserInfo.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.userinfo.UserInfo;

/** The signed-in user's account: name and email, with entries to bind an email and change the password. */
public class EditUserInfoActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_info);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.my_account);
        backView(findViewById(R.id.plain_back));
        findViewById(R.id.entry_email).setOnClickListener(
                v -> startActivity(new Intent(this, UserEmailSettingActivity.class)));
        findViewById(R.id.entry_password).setOnClickListener(
                v -> startActivity(new Intent(this, UserPasswordUpdateActivity.class)));
    }

    @Override
    protected void onResume() {
        // Done on every resume rather than once, so a change made in the email or password screen
        // shows on return.
        super.onResume();
        ((TextView) findViewById(R.id.user_name)).setText(UserInfo.getInstance().getNickName());
        ((TextView) findViewById(R.id.user_email)).setText(UserInfo.getInstance().getEmail());
    }

    @Override
    public String pageName() {
        return "EditUserInfo";
    }
}
