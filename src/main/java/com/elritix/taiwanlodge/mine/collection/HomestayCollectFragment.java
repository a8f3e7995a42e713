/*
 * Loads the signed-in user's collected lodges over HTTP once the view exists. The request runs on
 * OkHttp's own threads, the body is read there, and the result is posted to the main thread for
 * show. parse returns a list, or null for any failure; show turns null into an empty list with a
 * failure message. onDestroyView cancels the call, and show checks that a view still exists before
 * touching it.
 */
package com.elritix.taiwanlodge.mine.collection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elritix.cachebean.mine.CollectionBean;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lodges a signed-in user has collected, read from the back end:
 * GET https://api.lodge.example/v2/user/collections?uid={uid} answering {status, data: [{uid, name, image, locName}], userMsg}.
 */
public class HomestayCollectFragment extends BaseDBListFragment {
    private static final String URL = "https://api.lodge.example/v2/user/collections?uid=%d";
    /**
     * One client is shared by every instance of this fragment, so connections and threads are
     * reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call call;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.noresult));
        String url = String.format(URL, UserInfo.getInstance().getUserId());
        call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                mainHandler.post(() -> show(null));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read here, off the main thread, before the response is closed. Only
                // the resulting string crosses to the main thread.
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(() -> show(parse(body)));
            }
        });
    }

    private static List<CollectionBean> parse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            // A status other than 200, malformed JSON or a Gson failure all give null, which show
            // treats as a failed request.
            if (object.optInt("status") != 200) return null;
            List<CollectionBean> list = new Gson().fromJson(object.optString("data"),
                    new TypeToken<List<CollectionBean>>() {
                    }.getType());
            // A missing or null data field gives an empty list rather than null. It therefore
            // shows as no results, not as a failure.
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return null;
        }
    }

    /** lodges null: the request failed. */
    private void show(List<CollectionBean> lodges) {
        // An answer can arrive after the view is gone; a cancelled OkHttp call still reports
        // through onFailure. Nothing is drawn in that case.
        if (!isAdded() || getView() == null) return;
        if (lodges == null) {
            setEmptyText(getString(R.string.request_fail));
            lodges = new ArrayList<>();
        }
        setListAdapter(new CollectAdapter(getActivity(), lodges));
        // Only a non-empty list gets the end footer. An empty list leaves the empty text showing.
        if (lodges.size() > 0)
            setFootView();
    }

    @Override
    public void onDestroyView() {
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    @Override
    public String pageName() {
        return "Mine_Collect";
    }
}
