/*
 * Binds theme tiles, each an image with a title, into a RecyclerView; the final item is drawn as a
 * "more themes" tile with gray text instead of its title. A tap logs a SearchTheme analytics event
 * and then hands the item's Android target and bundle to Jumper.
 */
package com.elritix.taiwanlodge.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.util.Jumper;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题
 */
public class NationThemeAdapter extends RecyclerView.Adapter<NationThemeAdapter.ThemeHolder>{

    private Context context;
    private List<DataEntity> themes;
    private String destId;
    public NationThemeAdapter(Context context,List<DataEntity> themes,String destId){
        this.context = context;
        this.themes = themes;
        this.destId = destId;
        // When CollectionUtils.emptyCollection reports the list empty, it is swapped for a fresh
        // ArrayList, and later size and get calls use that list.
        if(CollectionUtils.emptyCollection(this.themes)){
            this.themes = new ArrayList<DataEntity>();
        }
    }
    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.nation_theme_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, final int  position) {
        // Which item is last is worked out at bind time from the current size: with 5 themes,
        // position 4 becomes the "more" tile and logs destId, while positions 0 to 3 log their
        // titles.
        final int lastPosition = themes.size() - 1;//最后一个数
        final DataEntity entity = themes.get(position);
        holder.setData(entity,position == lastPosition);
        //最后一个统计destId，其余统计标题
        final String label = position == lastPosition ? destId : entity.getTitle() ;
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ElritixAnalysis.zzkIndexAnalysis(context,"SearchTheme",label);
                // Each entity needs a non-null getAndroid() for the jump.
                Jumper.jump(context, entity.getAndroid().getTarget(), entity.getAndroid().getBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder{
        Context mContext;
        ImageView iv_nation_theme;
        TextView tv_theme_name;
        View view;
        public ThemeHolder(View itemView) {
            super(itemView);
            view = itemView;
            mContext = itemView.getContext();
            iv_nation_theme = (ImageView) itemView.findViewById(R.id.iv_nation_theme);
            tv_theme_name = (TextView) itemView.findViewById(R.id.tv_theme_name);
        }

        /**
         * The image always comes from data; isLast only decides between the fixed "more" text in
         * gray and the item's title in white.
         */
        public void setData(DataEntity data,boolean isLast){
            ZImageLoader.LoadNationTheme(mContext,data.getImage(),iv_nation_theme);
            if(isLast){
                tv_theme_name.setText(mContext.getString(R.string.more_theme));
                tv_theme_name.setTextColor(Color.parseColor("#666666"));
            }else{
                tv_theme_name.setText(data.getTitle());
                tv_theme_name.setTextColor(Color.WHITE);
            }

        }
    }
}
