/*
 * Lists the signed-in user's certification records in the paged list run by BaseRecyclewFragment.
 * requestUrl builds each page's address from the user id and page number, dealResp turns the JSON
 * reply into Certification items, and getAdapter wraps them in CertificationListAdapter. afterView
 * adds a gap above every row.
 */
package com.elritix.taiwanlodge.order.certification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritix.business.util.DeviceUtil;
import com.elritix.cachebean.homestay.order.certification.Certification;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.security.TokenManger;
import com.elritix.taiwanlodge.userinfo.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationFragment extends BaseRecyclewFragment<Certification> {

    @Override
    public void afterView() {
        super.afterView();
        // The decoration is added only when the base class has already created recyclerView.
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Puts 15 dip, converted to pixels by DeviceUtil, above each item, the first
                    // one included.
                    outRect.top = DeviceUtil.getPixelFromDip(getActivity(), 15);
                }
            });
        }
    }

    @Override
    protected List<Certification> dealResp(String json) {
        // An empty or null reply yields null with no message; every non-200 outcome also ends in
        // null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            JSONObject object = new JSONObject(json);
            // optInt yields 0 when status is absent, which falls to the last branch and toasts
            // userMsg.
            int status = object.optInt("status");
            String data = object.optString("data");
            if (status == 200) {
                return gson.fromJson(data, new TypeToken<List<Certification>>() {
                }.getType());
            } else if (status == 458) {
                String userMsg = object.optString("userMsg");
                TokenManger.handle_error_token(getActivity(), userMsg);
            } else {
                showToast(object.optString("userMsg"));
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and reported with the generic network_error text.
            e.printStackTrace();
            showToast(R.string.network_error);
        }
        return null;
    }

    @Override
    protected String requestUrl(int start) {
        // User id 42 with start 3 gives a query that ends in "uid=42&page=3".
        String uid = "" + UserInfo.getInstance().getUserId();
        return String.format("https://api.lodging.example/orderInfo?&action=certification" + "&uid=%s", uid) + "&page=" + start;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<Certification> mList) {
        // Builds the adapter with getActivity() rather than the context parameter.
        return new CertificationListAdapter(getActivity(), mList);
    }
}
