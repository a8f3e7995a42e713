/*
 * Backs a RecyclerView list of lodges and their special services, with an optional header at
 * position 0, one row per LodgeServiceInfo, and a loading footer as the last row. getItemCount,
 * getItemViewType and getItem all work out positions from hasHeader and the list size, so the
 * three must stay in step. Each item row is rebuilt on every bind: ItemHolder clears its
 * LinearLayout, then adds one view per service and then a lodge view. The owning fragment sets
 * noMore, which picks the footer state, and receives taps and collect toggles through
 * OnItemClickListener.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.DeviceUtil;
import com.elritix.business.util.StringUtil;
import com.elritix.cachebean.mine.CollectionDBUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.CircleImageView;
import com.elritix.taiwanlodge.widget.ExpandableTextView;
import com.elritix.taiwanlodge.widget.LoadingFooter;
import com.elritix.taiwanlodge.zzkservice.SpecialServiceBean.BnbServiceBean;
import com.elritix.taiwanlodge.zzkservice.SpecialServiceBean.LodgeServiceInfo;

import java.util.List;

public class SpecialServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes from getItemViewType; onCreateViewHolder returns null for any other code.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int FOOTER = 3;

    private LayoutInflater inflater;
    private boolean hasHeader;
    private List<LodgeServiceInfo> modelList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Read only when the footer is bound, and setting it does not notify the adapter, so the
     * footer changes on its next rebind, such as the one setList triggers.
     */
    boolean noMore = false;

    public SpecialServiceAdapter(Context context, List<LodgeServiceInfo> modelList, boolean hasHeader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.modelList = modelList;
        this.hasHeader = hasHeader;
    }

    /**
     * The list may be null or empty, and then only the header (if any) and the footer rows remain.
     */
    public void setList(List<LodgeServiceInfo> list) {
        this.modelList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            SpecialServiceHeaderView headerView = new SpecialServiceHeaderView(context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(headerView);
        } else if (viewType == TYPE_ITEM) {
            return new ItemHolder(inflater.inflate(R.layout.special_service_fragment_list_item, parent, false));
        } else if (viewType == FOOTER) {
            LoadingFooter footer = new LoadingFooter(context);
            footer.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(footer, footer.getView());
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding because their view is built complete in
        // onCreateViewHolder.
        if (holder instanceof ItemHolder) {
            LodgeServiceInfo serviceInfo = getItem(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.bind(serviceInfo, onItemClickListener);
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).setStatus(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and 3 items, position 0 is the header, 1 to 3 are items and 4 is the
        // footer; without a header, 0 to 2 are items and 3 is the footer.
        if (this.hasHeader && (position == 0)) {
            return TYPE_HEADER;
        }
        int listSize = CollectionUtils.emptyCollection(modelList) ? 0 : modelList.size();
        return hasHeader ? (position == listSize + 1 ? FOOTER : TYPE_ITEM) : (position == listSize ? FOOTER : TYPE_ITEM);
    }

    @Override
    public int getItemCount() {
        int listSize = CollectionUtils.emptyCollection(modelList) ? 0 : modelList.size();
        // Header plus list plus footer, so an empty list with a header still gives 2 rows.
        return (hasHeader ? 1 : 0) + listSize + 1;
    }

    /**
     * Only reached for item positions, so with a header position 1 maps to index 0; a null or
     * empty list yields null, which bind turns into an empty row.
     */
    private LodgeServiceInfo getItem(int position) {
        if (CollectionUtils.emptyCollection(modelList))
            return null;
        return hasHeader ? modelList.get(position - 1) : modelList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        SpecialServiceHeaderView headerView;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerView = (SpecialServiceHeaderView) itemView;
        }
    }

    /**
     * The inflated row layout must have a LinearLayout root, because the constructor casts
     * itemView to it.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        Context context;
        LayoutInflater inflater;
        LinearLayout container;

        public ItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            inflater = LayoutInflater.from(itemView.getContext());
            container = (LinearLayout) itemView;
        }

        public void bind(LodgeServiceInfo itemInfo, OnItemClickListener onItemClickListener) {
            // Holders are recycled, so without this clear the views of an earlier row would pile
            // up in this one.
            container.removeAllViews();
            if (itemInfo == null)
                return;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            List<BnbServiceBean> bnbServiceBeen = itemInfo.getBnbService();
            // A row with services gets a 10dp bottom margin and 16dp padding; a row without them
            // is reset to zero spacing so a recycled holder drops earlier spacing, and no lodge
            // view is added.
            if (!CollectionUtils.emptyCollection(bnbServiceBeen)) {
                layoutParams.setMargins(0, 0, 0, DeviceUtil.getPixelFromDip(context, 10));
                container.setLayoutParams(layoutParams);
                int padding = DeviceUtil.getPixelFromDip(context, 16);
                container.setPadding(padding, padding, padding, padding);

                // add special service
                for (int i = 0; i < bnbServiceBeen.size(); i++) {
                    BnbServiceBean service = bnbServiceBeen.get(i);
                    // The last service hides its divider line, so there is no line directly above
                    // the lodge view.
                    container.addView(createServiceView(service, i == bnbServiceBeen.size() - 1));
                }

                // add lodge info
                container.addView(createLodgeView(itemInfo, onItemClickListener));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                container.setLayoutParams(layoutParams);
                container.setPadding(0, 0, 0, 0);
            }
        }

        private View createServiceView(BnbServiceBean serviceBean, boolean last) {
            View v = inflater.inflate(R.layout.special_service_fragment_item, container, false);
            TextView name = (TextView) v.findViewById(R.id.special_service_item_name);
            TextView price = (TextView) v.findViewById(R.id.special_service_item_price);
            ExpandableTextView content = (ExpandableTextView) v.findViewById(R.id.special_service_item_content);
            View lineView = v.findViewById(R.id.v_line);
            LinearLayout offLinePayLay = (LinearLayout) v.findViewById(R.id.offLinePayLay);
            // The offline-payment badge shows only for services flagged as paid offline.
            if (serviceBean.isOfflinePayment()){
                offLinePayLay.setVisibility(View.VISIBLE);
            }else {
                offLinePayLay.setVisibility(View.GONE);
            }
            if (last) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            name.setText(serviceBean.getServiceName());
            // The currency code and the price are joined with no space, so "USD" and 25 show as
            // "USD25".
            price.setText(String.format("%s%s", serviceBean.getCurrencyCode(), serviceBean.getPrice()));
            content.setText(StringUtil.delEndEmptyChar(serviceBean.getContent()));
            content.setClickContentDisable();

            // Each service view gets its own horizontal image list with a fresh layout manager,
            // decoration and adapter, keyed by the service id as a string.
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.special_service_item_images);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SimpleItemDecoration(0, 0, DeviceUtil.getPixelFromDip(context, 4), DeviceUtil.getPixelFromDip(context, 10)));
            recyclerView.setAdapter(new SimpleImageAdapter(context, serviceBean.getImages(), "" + serviceBean.getId()));
            // A tap anywhere on the service view opens that service's detail screen by its id.
            v.setOnClickListener(view -> context.startActivity(ServiceItemDetailActivity.go2ServiceDetail(context, serviceBean.getId() + "")));
            return v;
        }

        private View createLodgeView(LodgeServiceInfo itemInfo, OnItemClickListener onItemClickListener) {
            View v = inflater.inflate(R.layout.special_service_fragment_lodge, container, false);
            CircleImageView img = (CircleImageView) v.findViewById(R.id.special_service_fragment_lodge_image);
            TextView name = (TextView) v.findViewById(R.id.special_service_fragment_lodge_name);
            TextView loc = (TextView) v.findViewById(R.id.special_service_fragment_lodge_loc);
            View likeLay = v.findViewById(R.id.special_service_fragment_lodge_like_container);
            CheckBox like = (CheckBox) v.findViewById(R.id.special_service_fragment_lodge_like);
            TextView tip = (TextView) v.findViewById(R.id.special_service_fragment_lodge_like_tip);

            ZImageLoader.loadCircyImage(context, itemInfo.getImage(), img);
            name.setText(itemInfo.getName());
            loc.setText(itemInfo.getLocName());
            // Attached before the initial check, so a collected lodge's tip starts red too.
            like.setOnCheckedChangeListener((buttonView, isChecked) -> tip.setTextColor(context.getResources().getColor(isChecked ? R.color.zzk_red : R.color.COLOR_4D4D4D)));
            // A login state of 1 takes the collected flag from the server data; otherwise it is
            // looked up in the local collection database by lodge id.
            if (UserInfo.getInstance().getLoginState() == 1) {
                like.setChecked(itemInfo.isIsCollect());
            } else {
                CollectionDBUtil dbUtil = new CollectionDBUtil(context);
                like.setChecked(dbUtil.existByUid(itemInfo.getId()));
            }

            // The checkbox is toggled before onCollect runs, so the listener sees the new state
            // and can use it to choose between adding and removing.
            likeLay.setOnClickListener(view -> {
                like.toggle();
                if (onItemClickListener != null) {
                    onItemClickListener.onCollect(like, itemInfo);
                }
            });
            v.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemInfo);
                }
            });

            return v;
        }
    }

    /**
     * The two callbacks let the hosting screen handle opening a lodge and collect toggles.
     */
    public interface OnItemClickListener {
        void onItemClick(LodgeServiceInfo info);

        void onCollect(CheckBox cb, LodgeServiceInfo info);
    }

    /**
     * Keeps the LoadingFooter object itself, because the holder's itemView is only the footer's
     * view.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {

        LoadingFooter footer;

        public FooterHolder(LoadingFooter footer, View itemView) {
            super(itemView);
            this.footer = footer;
        }

        public void setStatus(LoadingFooter.State status) {
            if (footer == null)
                return;
            // The end text is set again on each bind, before the state is applied.
            footer.setEndText(R.string.search_lodge_result_end_txt);
            footer.setState(status);
        }
    }
}
