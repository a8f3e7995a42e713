package com.elritix.taiwanlodge.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.service.XServices;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A paged list read from a plain URL: page N is a GET of requestUrl(N), sent by OkHttp off the
 * main thread; the body is handed to dealResp() on the main thread, whose items (null: none) make
 * the page. URLs of the PHP back end (is_PHP_API()) carry the app's language and os parameters.
 */
public abstract class BaseRecyclewFragment<T> extends BaseRetroListFragment<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call call;

    /** Items of one response body, or null when it holds none (an error). */
    protected abstract List<T> dealResp(String resp);

    /** The URL of page (from 1), or null when it cannot be built yet. */
    protected abstract String requestUrl(int page);

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<T> list);

    protected boolean is_PHP_API() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter adapter(Context context, List<T> list) {
        return getAdapter(context, list);
    }

    @Override
    protected void getPageNotify(final int page) {
        String url = requestUrl(page);
        if (TextUtils.isEmpty(url)) {
            setPageData(page, null, true);
            return;
        }
        if (is_PHP_API()) {
            url = XServices.urlFactory(url);
        }
        call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                mainHandler.post(() -> {
                    if (c.isCanceled() || !isAdded()) return;
                    showToast(R.string.base_network_error);
                    setPageData(page, null, true);
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(() -> {
                    if (c.isCanceled() || !isAdded()) return;
                    setPageData(page, dealResp(body));
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (call != null) call.cancel();
        super.onDestroyView();
    }
}
