package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/**
 * A message of the message centre (go2MsgDetail), or a chat opened by the chat stand-in
 * (extras chat_my_id, chat_other_id, chat_name, chat_uid); shows the name or id it was opened for.
 */
public class MsgDetailActivity extends BaseZActivity {
    private static final String MESSAGE_ID = "message_id";

    public static Intent go2MsgDetail(Context context, String messageId) {
        return new Intent(context, MsgDetailActivity.class).putExtra(MESSAGE_ID, messageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String chatName = intent.getStringExtra("chat_name");
        String otherId = intent.getStringExtra("chat_other_id");
        if (!TextUtils.isEmpty(chatName) || !TextUtils.isEmpty(otherId)) {
            showPlain(TextUtils.isEmpty(chatName) ? otherId : chatName,
                    getString(R.string.chat_with, otherId, intent.getStringExtra("chat_uid")));
        } else {
            showPlain(getString(R.string.message), getString(R.string.message_id, intent.getStringExtra(MESSAGE_ID)));
        }
    }

    @Override
    public String pageName() {
        return "MsgDetail";
    }
}
