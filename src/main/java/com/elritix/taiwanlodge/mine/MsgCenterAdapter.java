/*
 * Feeds a RecyclerView with message rows followed by a single footer row. getItemCount reports one
 * more than the list size and getItemViewType tags that last position as FOOTER, so
 * onCreateViewHolder inflates the footer layout there and the message layout everywhere else.
 * onBindViewHolder binds only message holders, styling read and unread messages differently and
 * opening MsgDetailActivity with the tapped message's id. The adapter reads the list it was given,
 * so later changes to that list show after a notify call.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.cachebean.mine.MsgCenterEntity;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MsgCenterEntity> list;
    /**
     * View-type tags; they are only compared with each other, never used as positions.
     */
    private static final int FOOTER = 1;
    private static final int DATA = 2;

    public MsgCenterAdapter(Context context, List<MsgCenterEntity> list) {
        this.context = context;
        // The caller's list is kept, even when empty, because callers fill it later.
        this.list = list;
        // A null list becomes an empty one so size() is safe; the adapter then shows just the
        // footer, one item in all.
        if (list == null) {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than FOOTER gets the message layout.
        if (viewType==FOOTER){
            View footerView = LayoutInflater.from(context).inflate(R.layout.service_item_other_footer_layout, parent,false);
            return new FooterHolder(footerView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.msg_center_item_layout,parent,false);
        return new MsgItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no entity, and list.get(list.size()) would throw, so only
        // message holders are bound.
        if (holder instanceof MsgItemHolder){
            // Final so the click listener can capture the entity shown at this position when the
            // row was bound.
            final MsgCenterEntity entity=list.get(position);
            MsgItemHolder itemHolder=(MsgItemHolder)holder;
            // A new listener is set on every bind, replacing the old one, so a recycled row opens
            // the message it now shows.
            itemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    context.startActivity(MsgDetailActivity.go2MsgDetail(context,entity.getMessage_id()));
                }
            });
            itemHolder.bindData(entity);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer; for example 3 messages give 4 items, positions 0 to 2 are
        // messages and position 3 is the footer.
        return list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==list.size()){
            return FOOTER;
        }else {
            return DATA;
        }
    }

    private static class MsgItemHolder extends RecyclerView.ViewHolder {
        View view;
        Context mContext;
        // 未读提醒
        TextView tv_hint;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        public MsgItemHolder(View itemView) {
            super(itemView);
            view=itemView;
            mContext=view.getContext();
            tv_hint=view.findViewById(R.id.tv_hint);
            tv_title=view.findViewById(R.id.tv_title);
            tv_time=view.findViewById(R.id.tv_time);
            tv_content=view.findViewById(R.id.tv_content);
        }

        /**
         * Both branches set the hint visibility and all three colors, so a recycled row never
         * keeps the previous message's styling.
         */
        public void bindData(MsgCenterEntity entity){
            // Only is_read equal to 1 counts as read; read rows hide the hint and gray all three
            // texts with #999999, while any other value shows the hint with a darker title and
            // content.
            if (entity.getIs_read()==1){
                tv_hint.setVisibility(View.GONE);
                tv_title.setTextColor(Color.parseColor("#999999"));
                tv_time.setTextColor(Color.parseColor("#999999"));
                tv_content.setTextColor(Color.parseColor("#999999"));
            }else{
                tv_title.setTextColor(Color.parseColor("#333333"));
                tv_time.setTextColor(Color.parseColor("#999999"));
                tv_content.setTextColor(Color.parseColor("#666666"));
                tv_hint.setVisibility(View.VISIBLE);
            }

            tv_title.setText(entity.getTitle());
            tv_time.setText(entity.getDate());
            tv_content.setText(entity.getDescription());
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder{
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
