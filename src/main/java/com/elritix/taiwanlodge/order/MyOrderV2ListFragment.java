/*
 * Shows the signed-in user's orders as a paged list of cards, built on the base recycler fragment.
 * The base class asks requestUrl for each page's URL and passes each response to dealResp, and
 * getAdapter wraps the list in the adapter. On each card, delete and comment taps go back to the
 * fragment through the shared listener: delete asks for confirmation and then calls the remove
 * API, and comment fetches the full order before opening the comment screen. Pay, contact-host and
 * card taps are handled inside the holder and the adapter. A load-state callback set in onAttach
 * toggles the adapter's noMore flag, which decides whether the trailing footer shows a spinner or
 * end text.
 */
package com.elritix.taiwanlodge.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EaseMobHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.DateUtil;
import com.elritix.business.util.DeviceUtil;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.cachebean.homestay.order.UserOrderMime;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.comment.CommentSend_Activity;
import com.elritix.taiwanlodge.security.TokenManger;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderV2ListFragment extends  BaseRecyclewFragment<UserOrderMime>{


    /**
     * Null until getAdapter runs, so the load-state callback and the delete success handler both
     * check it before use.
     */
    MyOrderV2ListAdapter adapter;


    /**
     * Only "delete" and "comment" ever reach this callback, because the holder filters by type
     * first. The position is the one captured when the card was last bound.
     */
    private OrderBtnClickTypeListener listener = new OrderBtnClickTypeListener() {
        @Override
        public void callBack(String type, final int position, final String orderId) {
            if("delete".equals(type)){
                AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.order_delete_hint)
                        .setPositiveButton(R.string.order_delete, (dialog, which) -> deleteOrder(position,orderId))
                        .setNegativeButton(R.string.cancel,null);
                AlertDialog dialog = builder.show();
                // The analytics agent is told about the dialog only when its class check passes.
                // The dialog is shown by builder.show() in either case.
                if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                        "android/app/AlertDialog$Builder")) {
                    VdsAgent.showAlertDialogBuilder(builder, dialog);
                }
            }else if("comment".equals(type)){
                // The list row lacks what the comment screen needs, so the full OrderModel is
                // fetched by id first.
                getOrderModel(orderId);
            }
        }
    };

    @Override
    public void afterView() {
        super.afterView();
        // Gives every child, the footer included, a 10dp top, left and right margin and leaves the
        // bottom as the superclass sets it. At a density of 3, for example, the offset is 30 px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int offset = DeviceUtil.getPixelFromDip(getActivity(),10);
                outRect.top = offset;
                outRect.left = offset;
                outRect.right = offset;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Code 0 clears noMore and code 1 sets it, and any other code leaves it alone. Calls that
        // arrive before getAdapter has created the adapter are dropped. The flag is read only when
        // the footer is next bound.
        setLoadChangeListener(statusCode -> {
            switch (statusCode) {
                case 0: // more pages to load
                    if (adapter != null) adapter.noMore = false;
                    break;
                case 1: // no more pages
                    if(adapter != null) adapter.noMore = true;
                    break;
            }
        });
    }

    @Override
    protected List<UserOrderMime> dealResp(String resp) {
        try {
            Log.d(this.getClass().getSimpleName(), "resp:" + resp);
            JSONObject json = new JSONObject(resp);
            int statuscode = json.optInt("status");
            String msg = json.optString("userMsg");

            if(statuscode == 458 || statuscode == 459)
            {
                TokenManger.handle_error_token(activity, msg);
                return new ArrayList<>();
            }
            else if (200 == statuscode) {


                String data = json.optString("data");

                Gson gson = new Gson();

                // The "data" value is read as a JSON array of orders. If "data" is absent,
                // optString yields an empty string, Gson returns null for it, and the next line
                // turns that into an empty list.
                List<UserOrderMime> itemList = gson.fromJson(data, new TypeToken<List<UserOrderMime>>() {
                }.getType());

                return itemList == null?new ArrayList<>():itemList;
            }else{
                showToast(R.string.request_fail);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.error1);
            return null;
        }
    }

    @Override
    protected String requestUrl(int page) {
        // When the user is not logged in, email stays empty and the URL carries "email=" with no
        // value.
        String email = "";
        if (UserInfo.getInstance().getLoginState() == 1) {
            email = UserInfo.getInstance().getEmail();
        }
        return "https://api.homestay-app.example/v2/order/orderList/?email=" + Uri.encode(email)
                + "&page=" + page
                + "&status_str=sortbylastopera";
    }


    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<UserOrderMime> list) {
        // The reference is kept so the load-state callback and deleteOrder can reach the adapter
        // later.
        adapter = new MyOrderV2ListAdapter(context,list);
        adapter.setListener(listener);
        return  adapter;
    }


    @Override
    protected int pageSize() {
        return 10;
    }

    @Override
    protected View customEmptyView() {
        // Returns null when the fragment is detached. Inflating with a null parent means the
        // layout's root layout params are not applied.
        if(getActivity()!=null)
        return  LayoutInflater.from(getActivity()).inflate(R.layout.my_order_v2_list_empty_view_layout,null);
        else
            return null;

    }

    @Override
    protected void afterLoadList() {
        super.afterLoadList();
        // An empty list gets a white background with the empty area shown. Otherwise a grey
        // backdrop shows behind the 10dp-spaced cards.
        if(CollectionUtils.emptyCollection(totalList)){
            swipeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            getEmptyArea().setVisibility(View.VISIBLE);
        }else{
            swipeLayout.setBackgroundColor(Color.parseColor("#ececf0"));
        }
    }

    /**
     * 删除订单
     * @param orderId
     */
    private void deleteOrder(final int position,String orderId) {
        // On success, removes the row at the position captured when the card was bound and tells
        // the adapter. Failures only show a toast and leave the list untouched.
        UserRestService service = DomainRetrofit.getPhpV2().create(UserRestService.class);
        service.removeOrderByOrderId(orderId).compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onApiException(ApiException e) {
                        showToast(R.string.order_delete_failed);
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onNext(Object data) {
                        showToast(R.string.order_delete_success);
                        if(adapter == null) return;
                        if(!CollectionUtils.emptyCollection(totalList)){
                            totalList.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rebinding the later rows refreshes the position captured in each
                            // one's button listener. For example, if 4 cards plus the footer
                            // remain after removing position 1, itemCount is 5 and positions 1 to
                            // 4 are rebound.
                            if(position!=totalList.size()){ // 删除的不是最后一个，后面的item会左移，下标变化
                                adapter.notifyItemRangeChanged(position,(adapter.getItemCount()-position));
                            }
                        }
                    }
                });
    }


    /**
     * 获取订单详情
     * @param orderId
     */
    private void getOrderModel(String orderId) {
        // API errors and thrown errors both show the same generic toast. Only a successful fetch
        // opens the comment screen, built from getActivity().
        UserRestService service = DomainRetrofit.getPhpV2().create(UserRestService.class);

        service.getOrderModelById(orderId).compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<OrderModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onApiException(ApiException e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        showToast(R.string.error1);
                    }

                    @Override
                    public void onNext(OrderModel data) {
                        Intent intent = CommentSend_Activity.go2CommentSend_Actitity(getActivity(),data);
                        startActivity(intent);
                    }
        });
    }

    /**
     * Holds one card per order plus a footer that is always last, at index list.size(). With no
     * orders it reports a single item, the footer.
     */
    private static class MyOrderV2ListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<UserOrderMime> list;

        Context context;
        private OrderBtnClickTypeListener listener;

        private static final int FOOTER = 1;
        private static final int DATA= 2;

        /**
         * Set by the fragment's load-state callback and read only in onBindViewHolder for the
         * footer.
         */
        boolean noMore = false;

        public MyOrderV2ListAdapter(Context context, List<UserOrderMime> list) {
            this.context = context;
            this.list = list;
        }

        public void setListener(OrderBtnClickTypeListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 orders, positions 0 to 2 are DATA and position 3 is FOOTER.
            if (position == list.size())
                return FOOTER;
            return DATA;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == FOOTER) {
                LoadingFooter footer = new LoadingFooter(context);
                // The footer view is created without a parent, so it gets explicit full-width,
                // wrap-content layout params.
                footer.getView().setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                return  new FooterHolder(footer,footer.getView());
            }else {
                View view = LayoutInflater.from(context).inflate(R.layout.my_order_v2_item_layout, parent, false);
                return new MyOrderItemHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A card tap opens the order detail screen, passing a one-element JSON array holding
            // this order's id.
            if(holder instanceof  MyOrderItemHolder) {
                UserOrderMime model = list.get(position);
                MyOrderItemHolder itemHolder = (MyOrderItemHolder) holder;
                // Holders are recycled, so the listener is set again on every bind.
                itemHolder.setListener(listener);
                itemHolder.bind(model,position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ArrayList<String> idlist = new ArrayList<>();
                        idlist.add(model.getId());
                        String orderIds = new Gson().toJson(idlist);
                        Intent intent = OrderDetail_Activity.go2Order_Detail(context, orderIds, false);
                        context.startActivity(intent);
                    }
                });
            }

            if (holder instanceof  FooterHolder) {
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.setStatus(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the footer, so an empty list still yields a count of 1.
            return (!CollectionUtils.emptyCollection(list)?list.size():0) +1;
        }
    }

    private  static class  MyOrderItemHolder extends RecyclerView.ViewHolder{
        private Context context;

        TextView tv_v2_order_name;
        TextView tv_v2_order_status;
        ImageView tv_v2_order_image;
        TextView  tv_v2_order_check_in;
        TextView  tv_v2_order_check_in_week;
        TextView  tv_v2_order_check_out;
        TextView  tv_v2_order_check_out_week;
        TextView  tv_v2_order_room_name;
        TextView  tv_v2_order_info;
        TextView  tv_v2_order_btn;
        TextView  tv_v2_order_hint;
        private OrderBtnClickTypeListener listener =  null;

        public void setListener(OrderBtnClickTypeListener listener) {
            this.listener = listener;
        }

        public MyOrderItemHolder(View item) {
            super(item);
            context = item.getContext();
            tv_v2_order_name = (TextView) item.findViewById(R.id.tv_v2_order_name);
            tv_v2_order_status = (TextView) item.findViewById(R.id.tv_v2_order_status);
            tv_v2_order_image = (ImageView) item.findViewById(R.id.tv_v2_order_image);
            tv_v2_order_check_in = (TextView) item.findViewById(R.id.tv_v2_order_check_in);
            tv_v2_order_check_in_week = (TextView) item.findViewById(R.id.tv_v2_order_check_in_week);
            tv_v2_order_check_out = (TextView) item.findViewById(R.id.tv_v2_order_check_out);
            tv_v2_order_check_out_week = (TextView) item.findViewById(R.id.tv_v2_order_check_out_week);
            tv_v2_order_room_name = (TextView) item.findViewById(R.id.tv_v2_order_room_name);
            tv_v2_order_info = (TextView) item.findViewById(R.id.tv_v2_order_info);
            tv_v2_order_btn = (TextView) item.findViewById(R.id.tv_v2_order_btn);
            tv_v2_order_hint = (TextView) item.findViewById(R.id.tv_v2_order_hint);
        }


        /**
         * Every view is reset on each bind so a recycled holder shows nothing from a previous
         * order. The button starts as contact host, "delete" takes priority over "comment", and
         * the EXECUTORY status then switches it to "pay".
         */
        public  void bind(final UserOrderMime model,int position){

            tv_v2_order_name.setText(model.getHs_name());
            tv_v2_order_status.setText(model.getStatus_str());
            ZImageLoader.loadSpecial(context,model.getImage(),tv_v2_order_image);

            String checkindate = model.getDate();
            // Blank dates clear both text views rather than leaving old values.
            if(!TextUtils.isEmpty(checkindate)){
                tv_v2_order_check_in.setText(DateUtil.getMMDD(checkindate));
                tv_v2_order_check_in_week.setText(DateUtil.getI18WeekFromDate(DateUtil.str2Date(checkindate)));
            }else{
                tv_v2_order_check_in.setText("");
                tv_v2_order_check_in_week.setText("");
            }
            String checkoutdate = model.getCheckout();
            if(!TextUtils.isEmpty(checkoutdate)){
                tv_v2_order_check_out.setText(DateUtil.getMMDD(checkoutdate));
                tv_v2_order_check_out_week.setText(DateUtil.getI18WeekFromDate(DateUtil.str2Date(checkoutdate)));
            }else{
                tv_v2_order_check_out.setText("");
                tv_v2_order_check_out_week.setText("");

            }
            tv_v2_order_room_name.setText(model.getRoom_name());
            tv_v2_order_info.setText(model.getCorner_info());

            // Red is the default status colour. The status switch below overrides it for the
            // statuses it lists.
            tv_v2_order_status.setTextColor(Color.RED);

            // Only the comment branch sets hint text, so it is cleared here first.
            tv_v2_order_hint.setText("");

            String type = "contactHost";
            tv_v2_order_btn.setText(R.string.contact_hoster);
            tv_v2_order_btn.setBackgroundResource(R.drawable.red_corner_btn_bg);
            tv_v2_order_btn.setTextColor(Color.parseColor("#f35758"));

            if(model.getCan_be_delete()==1){
                type = "delete";
                tv_v2_order_btn.setText(R.string.v2_delete_order);
                tv_v2_order_btn.setBackgroundResource(R.drawable.red_corner_btn_bg);
                tv_v2_order_btn.setTextColor(Color.parseColor("#f35758"));

            }else if (model.getCan_be_comment()==1){
                type = "comment";
                tv_v2_order_btn.setText(R.string.v2_comment_lodge);
                tv_v2_order_btn.setBackgroundResource(R.drawable.dark_yellow_btn_bg);
                tv_v2_order_btn.setTextColor(Color.parseColor("#ff6500"));
                tv_v2_order_hint.setTextColor(Color.parseColor("#f35758"));
                tv_v2_order_hint.setText(R.string.comment_get_point);
            }

            // The guard limits getStatus to codes below the enum's size. Higher codes keep the red
            // default colour and the button chosen above.
            if (model.getStatus() < Status.OrderStatus.values().length){
                Status.OrderStatus  status = Status.getStatus(model.getStatus());
                switch (status) {
                    case DEAL:
                    case PAID:
                        tv_v2_order_status.setTextColor(Color.parseColor("#fcb92a"));
                        break;
                    case CLOSE:
                    case CLOSE1:
                        tv_v2_order_status.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case EXECUTORY:
                        // Pay replaces the button type, text and style chosen by the delete or
                        // comment branch above.
                        type = "pay";
                        tv_v2_order_btn.setText(R.string.v2_go2_pay);
                        tv_v2_order_btn.setBackgroundResource(R.drawable.dark_yellow_btn_bg);
                        tv_v2_order_btn.setTextColor(Color.parseColor("#ff6500"));
                        tv_v2_order_status.setTextColor(Color.parseColor("#f35758"));
                        break;
                    case PENDING:
                    case IN_PROGRESS:
                        tv_v2_order_status.setTextColor(Color.parseColor("#fcb92a"));
                        break;
                }
            }

            // The tap handler captures finalType and the bind-time position. A tap does nothing at
            // all while listener is null, even for pay and contact host, which do not call it.
            final String finalType = type;
            tv_v2_order_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(listener!=null) {
                        if ("delete".equals(finalType) || "comment".equals(finalType)) {
                            listener.callBack(finalType,position,model.getId());
                        } else if ("pay".equals(finalType)) {
                            ArrayList<String> idlist = new ArrayList<>();
                            idlist.add(model.getId());
                            String orderIds = new Gson().toJson(idlist);
                            Intent intent = OrderDetail_Activity.go2Order_Detail(context, orderIds, false);
                            context.startActivity(intent);
                        } else if ("contactHost".equals(finalType)) {
                            // Opens a chat with the current user's id as a string, the host's
                            // master uid, the lodge name and the order's uid.
                            String cust_no = String.valueOf(UserInfo.getInstance().getUserId());
                            String uid = model.getUid();
                            String hsName = model.getHs_name();
                            String masterUid = model.getMaster_uid();
                            EaseMobHelper.letsChat(context, cust_no, masterUid, hsName, uid);
                        }
                    }
                }
            });
        }
    }

    /**
     * setStatus does nothing when footer is null. Otherwise it sets the end text before applying
     * the state on every bind.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        LoadingFooter footer;

        public FooterHolder(LoadingFooter footer,View itemView) {
            super(itemView);
            this.footer = footer;
        }

        public void setStatus(LoadingFooter.State status) {
            if(footer == null)
                return;
            this.footer.setEndText(R.string.search_lodge_result_end_txt);
            this.footer.setState(status);
        }
    }
}
