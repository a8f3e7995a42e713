/*
 * Shows search suggestions as clickable rows in a RecyclerView, one row per entry in the supplied
 * list. Each row's name is built from the entry's name, an optional padding slot for a speed icon
 * and an optional destination description. The search keyword is then coloured red in that name.
 * The keyword sits in a static field, so setKeyword on any instance changes the highlighting for
 * every instance and must be called before rows bind. Tapping a row opens the homestay detail
 * screen for homestay entries, or the lodge search screen for every other associate type.
 */
package com.elritix.taiwanlodge.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.business.util.VerticalImageSpan;
import com.elritix.cachebean.search.guid.SRInfoBody;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.adapter.SimpleStringAdapter;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.search.SearchLodgeActivity;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<SRInfoBody.InfoEntity> searchInfoList;
    private static final int NONE=1;
    private static final int ITEM=2;
    /**
     * Static, so it is shared by all adapters; highlightKeyword calls indexOf on it, which throws
     * NullPointerException while it is still null.
     */
    private static String keyword;
    public SuggestionAdapter(Context context, List<SRInfoBody.InfoEntity> searchInfoList) {
        super();
        this.context = context;
        this.searchInfoList = searchInfoList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_suggestion_rela,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       if(holder instanceof SuggestInfoHolder)
       {
           SuggestInfoHolder suggestInfoHolder=(SuggestInfoHolder)holder;
           suggestInfoHolder.setInfo(context,searchInfoList.get(position));
       }

        if(holder instanceof SimpleStringAdapter.SimpleHolder)
        {
            SimpleStringAdapter.SimpleHolder simpleHolder=(SimpleStringAdapter.SimpleHolder)holder;
            simpleHolder.setText("");
        }
    }

    public void setKeyword(String keyword) {
        SuggestionAdapter.keyword = keyword;
    }

    /**
     * Only the first occurrence of keyword is coloured; when it is absent the text comes back
     * unstyled. For "Taipei Inn" and "Inn", indexOf gives 7 and the red span covers 7 to 10.
     */
    public static SpannableString highlightKeyword(String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(keyword);
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                    start, start + keyword.length(), 0);
        }
        return spannableString;
    }



    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return searchInfoList != null && searchInfoList.size()>0? searchInfoList.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // The default gives every position the same type, so onCreateViewHolder always builds a
        // SuggestInfoHolder.
        return super.getItemViewType(position);
    }

    static class SuggestInfoHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name, txt_type;
        ImageView img_type;
         Context mContext;
        public SuggestInfoHolder(View view) {
            super(view);
            mContext=view.getContext();
            txt_name = (TextView)view.findViewById(R.id.txt_name);
            txt_type = (TextView) view.findViewById(R.id.txt_type);
            img_type = (ImageView)view.findViewById(R.id.img_type);
        }

        public void setInfo(final Context context, final SRInfoBody.InfoEntity entity)
        {
            String name = entity.getName();
            // the speed icon goes into the padding appended after the original name
            int addStartIndex=name.length();
            // Three spaces are appended only for speed-room homestays, and the icon later covers
            // the middle one. For "Tainan", addStartIndex is 6, the padded name has 9 characters,
            // and the icon spans 7 to 8, leaving one space on each side.
            if (entity.getAssociateType().startsWith("HOMESTAY") && entity.getIsSpeedRoom() == 1) {
                name = name + "   ";
            }

            /**
             * 城市和网宿增加destDesc
             */
            String showName = "";
            if (!TextUtils.isEmpty(entity.getDestDesc())) {
                // The description goes after the name and its padding, so addStartIndex still
                // points into the padding.
                showName = name + ", " + entity.getDestDesc();
            } else {
                showName = name;
            }
            final SpannableString spannableString = highlightKeyword(showName, keyword);
            // This repeats the padding condition because the icon indexes exist only when the
            // spaces were added. Without padding, index 7 could fall in the description or past
            // the end of the text.
            if (entity.getAssociateType().startsWith("HOMESTAY") && entity.getIsSpeedRoom() == 1) {
                VerticalImageSpan imageSpan = new VerticalImageSpan(mContext, R.drawable.suggest_speed);
                spannableString.setSpan(imageSpan, addStartIndex + 1, addStartIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            txt_name.setText(spannableString);
            txt_type.setText(entity.getType_name());
            img_type.setImageResource(entity.getType_img());

            // The listener is replaced on every bind, so a recycled row opens the entity it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getAssociateType().startsWith("HOMESTAY")) {
                        // The unpadded entity name is passed, not the displayed text.
                        context.startActivity(HomestayDetailNew_Activity.HomeStayNewIntent(context, 0, entity.getUid(), null, entity.getName(), null));
                    } else {
                        String location = "";
                        // Only an exact "CITY" type sends its location id. Other non-homestay
                        // types send their uid as the location, and the destination id is sent as
                        // text as well.
                        if (entity.getAssociateType().equals("CITY"))
                            location = entity.getLocId() + "";
                        else
                            location = entity.getUid() + "";

                        context.startActivity(SearchLodgeActivity.SearchLodgeIntent(context, entity.getName(), "", entity.getAssociateType(), location, entity.getDestId() + ""));
                    }
                }
            });
        }
    }
}
