/*
 * Hosts the message list in a titled container. onCreate sets the title and the back control, then
 * adds MsgListFragment to the container. The fragment's base class pages through the message feed:
 * it calls requestUrl for each page, dealResp to turn each answer into rows, and getAdapter to
 * bind those rows to MsgCenterAdapter. dealResp shows a toast for a failed or unreadable answer
 * and returns null instead of rows.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.elritix.cachebean.mine.MsgCenterEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/** Message centre: the user's messages, page by page, shown by MsgCenterAdapter. */
public class MsgCenterActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_container);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.msg_center);
        backView(findViewById(R.id.plain_back));
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment added earlier, so adding another here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new MsgListFragment())
                    .commit();
        }
    }

    @Override
    public String pageName() {
        return "MsgCenter";
    }

    /**
     * Pages of GET https://api.lodge.example/user/msgcenter?uid={uid}&page={n} (plus lang and os),
     * answering {status, data: [MsgCenterEntity…], userMsg}.
     */
    public static class MsgListFragment extends BaseRecyclewFragment<MsgCenterEntity> {

        @Override
        protected List<MsgCenterEntity> dealResp(String resp) {
            try {
                JSONObject object = new JSONObject(resp);
                // A status other than 200 shows the server's userMsg, or the generic failure text
                // when userMsg is empty, and yields no rows.
                if (object.optInt("status") != 200) {
                    String msg = object.optString("userMsg");
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.request_fail) : msg);
                    return null;
                }
                return new Gson().fromJson(object.optString("data"), new TypeToken<List<MsgCenterEntity>>() {
                }.getType());
            } catch (Exception e) {
                // Malformed JSON and Gson failures land here and get the generic failure toast,
                // just like a non-200 status with no userMsg.
                showToast(R.string.request_fail);
                return null;
            }
        }

        @Override
        protected String requestUrl(int page) {
            // The user id is formatted with %d, so getUserId must return an integral type or
            // String.format throws. The page is whatever number the base class asks for.
            return String.format("https://api.lodge.example/user/msgcenter?uid=%d&page=%d",
                    UserInfo.getInstance().getUserId(), page);
        }

        @Override
        protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<MsgCenterEntity> list) {
            return new MsgCenterAdapter(context, list);
        }

        @Override
        public String pageName() {
            return "MsgCenterList";
        }
    }
}
