/*
 * Adapts a list of HotPosition entries, held in the list field from BaseTAdapter, into
 * single-choice rows showing each name. The choice is kept as an index, selectedPos, and as a
 * name, selectedText. getView highlights a row by comparing its name with selectedText, giving it
 * a red mark bar, red text and a check mark and hiding its divider. Tapping a row reads its
 * position from the view tag, selects it, redraws the list and then calls the OnItemClickListener.
 */
package com.elritix.taiwanlodge.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.cachebean.search.entity.HotPosition;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.BaseTAdapter;

import java.util.List;

@SuppressLint("DefaultLocale")
public class SearchMiddleViewAdapter extends BaseTAdapter<HotPosition> {

	private Context mContext;
	private String selectedText = "";
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;
	private String type = "";
	private String name = "";
	/**
	 * Stays 0 until setTextSize is called, and getView applies it as an sp size on every bind, so
	 * it should be set before the list is shown.
	 */
	private float textSize;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private int selectedPos = -1;

	/**
	 * This constructor sets mContext and onClickListener, which getView relies on for inflating
	 * and clicks, but no drawables.
	 */
	public SearchMiddleViewAdapter(Context mContext,
			List<HotPosition> mArrayData) {
		super(mContext, mArrayData);
		this.mContext = mContext;
		init();
	}

	public SearchMiddleViewAdapter(Context mContext, List<HotPosition> mArrayData,
			int selectedDrawbleId, int normalDrawbleId) {
		super(mContext, mArrayData);
		this.mContext = mContext;
		this.selectedDrawble = this.mContext.getResources().getDrawable(
				selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
		init();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The tag holds the position written by the latest getView for this view, so
				// recycled rows report their current position.
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos
							);
				}
			}
		};
	}
	
    /**
     * 设置选中位置
     * 
     * @param selectedPos
     */
	@SuppressLint("DefaultLocale")
	public void setSelectedPosition(int selectedPos) {
		// An index past the end or below 0 is ignored.
		if (list != null && selectedPos >= 0 && selectedPos < list.size()) {
			this.selectedPos = selectedPos;
			selectedText = list.get(selectedPos).getName();
			notifyDataSetChanged();
		}
	}
	
	/**
     * 设置选中位置
     * 
     * @param selectedPos
     */
	public void setSelectedPositionNoNotify(int selectedPos) {
		// A negative index leaves the selection as it was; an index past the end still becomes
		// selectedPos but keeps the old selectedText. Nothing is redrawn, so the caller refreshes
		// the list itself.
		if (selectedPos < 0) {
			return;
		}
		this.selectedPos = selectedPos;
		if (list != null && selectedPos < list.size()) {
			selectedText = list.get(selectedPos).getName();
		}
	}
	
    public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    
    public int getSelectedPosition(){
    	// An index past the end or a null list gives -1; the starting value -1 comes back as is.
    	if(list != null && selectedPos < list.size()){
			return selectedPos;
		}
		return -1 ;
    }

	public void setTextSize(float textSize){
		this.textSize = textSize;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_choose_middle_item, parent, false);
		}
		View markBar = convertView
				.findViewById(R.id.search_choose_middle_item_view1);
		View dividerLine = convertView
				.findViewById(R.id.search_choose_middle_item_view2);
		TextView txtView = (TextView) convertView
				.findViewById(R.id.search_choose_middle_item_txt);
		ImageView checkMark = (ImageView) convertView
				.findViewById(R.id.search_choose_middle_item_view3);
		// The position is stored on the row so the shared click listener knows which item was
		// tapped.
		convertView.setTag(position);
		String value = "";
		if (list != null && position < list.size()) {
			value = list.get(position).getName();
		}
		txtView.setText(value);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		txtView.setGravity(Gravity.CENTER);
		// Matching is by name, so all rows sharing the selected name light up; with nothing
		// selected, the empty selectedText highlights any row whose value is empty.
		if (selectedText != null && selectedText.equals(value)) {
			markBar.setBackgroundColor(mContext.getResources().getColor(
					R.color.search_expand_view_middle_line_red_color));
			dividerLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			txtView.setTextColor(mContext.getResources().getColorStateList(
					R.color.search_expand_view_middle_line_red_color));
			dividerLine.setVisibility(View.GONE);
			checkMark.setVisibility(View.VISIBLE);

		} else {
			txtView.setTextColor(mContext.getResources().getColorStateList(
					R.color.search_txt_color));
			markBar.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			dividerLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.search_expand_tab_aida_gray_line_color));
			dividerLine.setVisibility(View.VISIBLE);
			checkMark.setVisibility(View.GONE);
		}

		// Padding is given in pixels, 20 on the left only.
		txtView.setPadding(20, 0, 0, 0);

		convertView.setOnClickListener(onClickListener);
		return convertView;
	}

}
