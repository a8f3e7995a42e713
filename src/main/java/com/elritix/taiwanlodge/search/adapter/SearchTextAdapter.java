/*
 * Adapts a list of strings into single-choice rows, each a TextView from search_choose_item. The
 * selection is kept both as selectedPos and as the string selectedText. getView gives rows whose
 * text equals selectedText the selected drawable and red text, and every other row the normal
 * drawable and the regular text color. Tapping a row takes its position from the tag, selects it,
 * redraws and then calls the OnItemClickListener.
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
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class SearchTextAdapter extends ArrayAdapter<String> {

	private String selectedText = "";
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Stays 0 until setTextSize is called, and getView applies it in sp on every bind.
	 */
	private float textSize;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private ArrayList<String> mArrayData;
	private Context mContext;
	private int selectedPos = -1;

	public SearchTextAdapter(Context mContext, ArrayList<String> mArrayData,
			int selectedDrawbleId, int normalDrawbleId) {
		super(mContext, R.layout.search_choose_item, mArrayData);
		this.mContext = mContext;
		this.mArrayData = mArrayData;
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
		if (mArrayData != null && selectedPos >= 0 && selectedPos < mArrayData.size()) {
			this.selectedPos = selectedPos;
			selectedText = mArrayData.get(selectedPos);
			notifyDataSetChanged();
		}
	}
	
	/**
     * 设置选中位置
     * 
     * @param selectedPos
     */
	public void setSelectedPositionNoNotify(int selectedPos) {
		// Unlike setSelectedPosition, any index is stored, negative ones included, while
		// selectedText only changes for an index inside the list; nothing is redrawn.
		this.selectedPos = selectedPos;
		if (mArrayData != null && selectedPos >= 0 && selectedPos < mArrayData.size()) {
			selectedText = mArrayData.get(selectedPos);
		}
	}

    public int getSelectedPosition(){
    	// Maps an index past the end to -1 but passes a negative one through; getSelectedPos
    	// returns the field without any check.
    	if(mArrayData != null && selectedPos < mArrayData.size()){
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
		TextView txtView;
		if (convertView == null) {
			// The layout's root must be a TextView, since both new and recycled rows are cast to
			// one.
			txtView = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.search_choose_item, parent, false);
		} else {
			txtView = (TextView) convertView;
		}

		txtView.setTag(position);
		String value = "";
		if (mArrayData != null && position < mArrayData.size()) {
			value = mArrayData.get(position);
		}
		txtView.setText(value);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		txtView.setGravity(Gravity.CENTER);
		// Rows are matched by text, so equal strings in the list are all drawn as selected.
		if (selectedText != null && selectedText.equals(value)) {
			// The one Drawable loaded in the constructor is set on each selected row, while the
			// normal drawable is looked up by id on every bind.
			txtView.setBackgroundDrawable(selectedDrawble);
			txtView.setTextColor(mContext.getResources().getColorStateList(
					R.color.search_expand_view_middle_line_red_color));
		} else {
			txtView.setBackgroundDrawable(mContext.getResources().getDrawable(
					normalDrawbleId));
			txtView.setTextColor(mContext.getResources().getColorStateList(
					R.color.search_txt_color));
		}
		txtView.setPadding(20, 0, 0, 0);
		txtView.setOnClickListener(onClickListener);
		return txtView;
	}
	
    public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
        void onItemClick(View v, int position);
	}

	public int getSelectedPos() {
		return selectedPos;
	}

}
