/*
 * Shows bank names and codes in a paged list that grows as the user scrolls. The base class builds
 * each page's address with requestUrl, parses the reply with dealResp and gets the list adapter
 * from getAdapter. A status callback set up in onAttach tells the adapter whether more pages
 * remain. The adapter shows a footer that reads loading or end. setUrl supplies the search
 * address. setBankType picks head-office or branch codes, but only when called before getAdapter,
 * because the type is copied into the adapter at creation.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritix.cachebean.admin.home.HostBankInfoEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.hoster.ui.activity.HostBankSearchActivity;
import com.elritix.taiwanlodge.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行代码搜索
 */
public class HostBankSearchFragment extends BaseRecyclewFragment<HostBankInfoEntity> {

    private HostBankListAdapter adapter;
    private String url;
    /**
     * "0" shows head-office codes and "1" branch codes; any other value leaves the code text
     * unset.
     */
    private String bankType = "0";//默认总行代码

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Status 0 means more pages may follow, so the footer shows loading; status 1 means no
        // more, so the footer shows the end text. Other values are ignored, and so is any status
        // that arrives before the adapter exists.
        setLoadChangeListener(status -> {
            switch (status) {
                case 0:
                    if (adapter != null) {
                        adapter.setNoMore(false);
                    }
                    break;
                case 1:
                    if (adapter != null) {
                        adapter.setNoMore(true);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected List<HostBankInfoEntity> dealResp(String resp) {
        try {
            Log.d(getClass().getSimpleName(), "resp:" + resp);
            JSONObject json = new JSONObject(resp);
            String code = json.optString("code");
            // optString returns a JSON number 200 as "200" too, so both forms count as success.
            if ("200".equals(code)) {
                // If "info" is missing, getJSONObject throws, which lands in the catch below and
                // shows the error1 toast.
                JSONObject info = json.getJSONObject("info");
                // If "list" is absent, optString gives an empty string, which Gson parses to null;
                // the next line turns that into an empty list.
                List<HostBankInfoEntity> banks = new Gson().fromJson(info.optString("list"), new TypeToken<List<HostBankInfoEntity>>() {
                }.getType());
                return banks == null ? new ArrayList<HostBankInfoEntity>() : banks;
            } else {
                showToast(R.string.request_fail);
                // Failure returns null after a toast, while a successful empty reply returns an
                // empty list.
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.error1);
            return null;
        }
    }

    @Override
    protected String requestUrl(int pageNo) {
        // Without a URL no page address is built and null is returned.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(url);
            // Parameters are joined with "&", so url must already carry a query string. Example:
            // "…?key=abc" on page 2 becomes "…?key=abc&pageNo=2&pageSize=20".
            return builder.append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize()).toString();
        }
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<HostBankInfoEntity> list) {
        // Kept in a field so the load-status listener can switch the footer.
        adapter = new HostBankListAdapter(context, list);
        adapter.setBankType(bankType);
        return adapter;
    }

    @Override
    protected boolean is_PHP_API() {
        return false;
    }

    @Override
    protected int pageSize() {
        return 20;
    }

    static class HostBankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types: every position before list.size() is a bank row, and the one after is the
         * footer.
         */
        private static final int DATA = 2;
        private static final int FOOTER = 1;
        Context context;
        List<HostBankInfoEntity> list;
        boolean noMore = false;

        private String bankType = "0";//默认总行代码

        public HostBankListAdapter(Context context, List<HostBankInfoEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 20 banks, positions 0–19 are rows and position 20 is the footer.
            return position == list.size() ? FOOTER : DATA;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER) {
                LoadingFooter loadingFooter = new LoadingFooter(context);
                loadingFooter.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterHolder(loadingFooter, loadingFooter.getView());
            }
            View view = LayoutInflater.from(context).inflate(R.layout.host_bank_item_layout, parent, false);
            return new HostBankHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HostBankHolder) {
                HostBankInfoEntity entity = list.get(position);
                HostBankHolder bankHolder = (HostBankHolder) holder;
                // A click passes the entity to the host activity only if the context is a
                // HostBankSearchActivity; in any other context it does nothing.
                bankHolder.itemView.setOnClickListener(view -> {
                    if (context instanceof HostBankSearchActivity) {
                        ((HostBankSearchActivity) context).clickBankInfo(entity);
                    }
                });
                bankHolder.setMode(entity, bankType);
            }
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).setStatus(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so an empty list still shows the footer alone.
            return list.size() + 1;
        }

        /**
         * 是否已没有更多数据
         */
        public void setNoMore(boolean value) {
            // Does not notify the adapter; the footer changes the next time it is bound.
            noMore = value;
        }
    }

    private static class HostBankHolder extends RecyclerView.ViewHolder {

        TextView tv_bank_name, tv_bank_code;

        public HostBankHolder(View itemView) {
            super(itemView);
            tv_bank_name = (TextView) itemView.findViewById(R.id.tv_bank_name);
            tv_bank_code = (TextView) itemView.findViewById(R.id.tv_bank_code);
        }

        public void setMode(HostBankInfoEntity entity, String bankType) {
            // A null entity leaves the row's old text in place.
            if (entity == null) return;
            tv_bank_name.setText(entity.getBankName());
            if ("0".equals(bankType)) {
                tv_bank_code.setText(entity.getHeadBankCode());
            } else if ("1".equals(bankType)) {
                tv_bank_code.setText(entity.getBranchBankCode());
            }
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        LoadingFooter footer;

        public FooterHolder(LoadingFooter footer, View itemView) {
            super(itemView);
            this.footer = footer;
        }

        public void setStatus(LoadingFooter.State state) {
            if (footer == null) return;
            // The end text is set before each state change, so it is in place whenever TheEnd is
            // shown.
            footer.setEndText(R.string.search_lodge_result_end_txt);
            footer.setState(state);
        }
    }
}
