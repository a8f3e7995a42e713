/*
 * Shows destinations as one scrolling list grouped by first letter, with a side alphabet guide for
 * jumping and an indicator line driven through setSelection and setCount. init, called from every
 * constructor, turns the city list into a flat adapter list: an "all" row first, then for each run
 * of cities sharing a first letter a header row marked with areaLevel "INDICATOR" followed by
 * those cities. While it does so, indexList records each header's position under its upper-case
 * letter. Touching a letter in the guide looks that position up and scrolls there, and taps on
 * city rows reach the OnCityItemClickListener through CityAdapter and CityHolder.
 */
package com.elritix.taiwanlodge.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elritix.business.util.DeviceUtil;
import com.elritix.cachebean.search.entity.CityArea;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.ElritixApplication;
import com.elritix.taiwanlodge.widget.ViewBaseAction;
import com.elritix.widget.AlphabetGuider;
import com.elritix.widget.EasyIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市目的地：按拼音首字母分组的城市列表，右侧字母索引可快速定位
 */
public class ViewCity extends LinearLayout implements ViewBaseAction,RedLineChange {

	//红线，游标
	private EasyIndicator easyIndicator = null;
	// 城市点击
	private OnCityItemClickListener onCityItemClickListener = null;
	
	/**
	 * Receives the tapped city's locid, areaLevel and typeName; the "all" row sends "-1", an empty
	 * level and the R.string.city_name text instead.
	 */
	public interface OnCityItemClickListener{
		public void getValue(String locid, String areaLevel, String title);
	}

	private CityAdapter adapter = null;
	private List<CityArea> cityAreas = new ArrayList<CityArea>();
	/**
	 * Maps an upper-case letter to the adapter position of its header row; stays null when no
	 * cities were given, and index2List then returns -1.
	 */
	private HashMap<String,Integer> indexList = null;
	private AlphabetGuider city_guilder;//导航索引
	private RecyclerView city_recyclerView;
	private LinearLayoutManager layoutManager;
	private Context mContext;
	
	public ViewCity(Context context,AttributeSet attrs,int defaultStyle){
		super(context,attrs,defaultStyle);
		init(context);
	}
	
	/**
	 * 通过XML构建
	 * @param context
	 * @param attrs
	 */
	public ViewCity(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	/**
	 * 通过代码中构建
	 * @param context
	 */
	public ViewCity(Context context){
		super(context);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ViewCity(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	/**
	 * The list is assigned before init because init reads it; the other constructors keep the
	 * empty default list, so no adapter is built and the view stays empty.
	 */
	public ViewCity(Context context, List<CityArea> cityAreas){
		super(context);
		this.cityAreas = cityAreas;
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.search_city_view_layout, this,true);
		//初始化红线
		easyIndicator = (EasyIndicator) view.findViewById(R.id.search_city_view_indicator);
		//初始化字母索引
		city_guilder = (AlphabetGuider) view.findViewById(R.id.city_guilder);
		city_recyclerView = (RecyclerView)view.findViewById(R.id.city_recyclerView);
		layoutManager = new LinearLayoutManager(context);
		city_recyclerView.setItemAnimator(new DefaultItemAnimator());
		city_recyclerView.setLayoutManager(layoutManager);
		List<CityArea> formatAreas = new ArrayList<CityArea>();
		if(cityAreas != null && cityAreas.size()>0){
			//取拼音的小写首字母作为分组字母
			for(int index=0;index<cityAreas.size();index++){
				CityArea cityArea = cityAreas.get(index);
				// Each nameCode must be non-null and non-empty here, since its first character,
				// lower-cased, becomes the group letter.
				cityArea.setLetter(cityArea.getNameCode().toLowerCase().charAt(0)+"");
			}
			List<String> mAlphabets = new ArrayList<String>();
			indexList = new HashMap<String,Integer>();
			// These first two guide entries have no entry in indexList, so selecting them does not
			// scroll.
			mAlphabets.add(getResources().getString(R.string.region));
			mAlphabets.add("●");
			//先添加全部选项
			CityArea all = new CityArea();
			all.setTypeName(context.getResources().getString(R.string.all));
			formatAreas.add(all);
			
			String letter = "";//字母
			for(int index=0;index<cityAreas.size();index++){
				CityArea cityArea = cityAreas.get(index);
				// Headers are made per run of equal letters, so the input must already be ordered
				// by letter to get one header per letter; a letter that comes back later gets a
				// second header, and indexList keeps the later position.
				if(!letter.equals(cityArea.getLetter())){
					letter = cityArea.getLetter();
					//添加索引项(索引字母)
					CityArea indexCityArea = new CityArea();
					indexCityArea.setLetter(letter);
					indexCityArea.setAreaLevel("INDICATOR");
					indexCityArea.setTypeName(letter.toUpperCase());
					//添加索引的集合(索引字母)
					mAlphabets.add(letter.toUpperCase());
					formatAreas.add(indexCityArea);
					
					// Example: nameCodes beijing, baoding, chengdu give rows all(0), B(1),
					// beijing(2), baoding(3), C(4), chengdu(5), so indexList holds B→1 and C→4,
					// and the guide shows the two fixed entries, then B and C.
					indexList.put(letter.toUpperCase(),formatAreas.size() - 1);
				}
				//无论如何添加当前的城市
				formatAreas.add(cityArea);
			}
			String[] alphabets = new String[mAlphabets.size()];
			for(int index = 0;index <alphabets.length;index++){
				alphabets[index] = mAlphabets.get(index);
			}
			city_guilder.setAlphabets(alphabets);
			city_guilder.setAlphabetSelectListener(new AlphabetGuider.AlphabetSelectListener() {
				
				@Override
				public void onLetterChanged(String letter, int index) {
					dealScrollbyIndex(letter);
				}
			});

			adapter = new CityAdapter(formatAreas,context);
			city_recyclerView.setAdapter(adapter);
		}
	}
	
	/**
	 * 通过字母定位
	 * @param letter
	 */
	private void dealScrollbyIndex(String letter){
		int index = index2List(letter);
		if(index<0){
			return;
		}
		// Offset 0 puts the header row at the very top of the list.
		layoutManager.scrollToPositionWithOffset(index, 0);
	}
	
	/**
	 * @param letter
	 * @return 字母在列表中的位置，没有则返回-1
	 */
	private int index2List(String letter){
		if(indexList != null && indexList.containsKey(letter)){
			return indexList.get(letter);
		}
		return -1;
	}
	
	
	
	@Override
	public void hide() {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void setSelection(int offset) {
		easyIndicator.setSelction(offset);
	}
	
	@Override
	public void setCount(int count) {
		easyIndicator.setCount(count);
	}

	/**
	 * 城市点击
	 * @param onCityItemClickListener
	 */
	public void setOnCityItemClickListener(OnCityItemClickListener onCityItemClickListener) {
		this.onCityItemClickListener = onCityItemClickListener;
		// No adapter exists when the view was built without cities, so in that case the listener
		// is only stored.
		if(adapter != null){
			adapter.setListener(this.onCityItemClickListener);
		}
	}

	/**
	 * Uses a single view type; header and city rows differ only in how CityHolder styles them at
	 * bind time.
	 */
	private static class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private OnCityItemClickListener onCityItemClickListener;

		public void setListener(OnCityItemClickListener cityItemClickListener) {
			this.onCityItemClickListener = cityItemClickListener;
		}
		
		public CityAdapter(List<CityArea> cities,Context context){
			this.cities = cities;
			this.context = context;
		}
		
		private List<CityArea> cities;
		private Context context;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View itemView = layoutInflater.inflate(R.layout.search_city_item,parent,false);
			return new CityHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
			if(holder instanceof CityHolder){
				CityHolder cityHolder = (CityHolder)holder;
				cityHolder.setCity(cities.get(position));
				// Set again on every bind so a recycled holder carries the current listener.
				cityHolder.setListener(onCityItemClickListener);
			}
		}

		@Override
		public int getItemCount() {
			return cities!=null && cities.size()>0 ? cities.size() : 0;
		}
		
	}
	
	static class CityHolder extends RecyclerView.ViewHolder {

		private OnCityItemClickListener onCityItemClickListener;
		Context context;
		TextView tv_city_name;
		public CityHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			tv_city_name = (TextView)itemView.findViewById(R.id.tv_city_name);
		}
		
		public void setListener(OnCityItemClickListener onCityItemClickListener) {
			this.onCityItemClickListener = onCityItemClickListener;
		}

		public void setCity(final CityArea cityArea){
			this.tv_city_name.setText(cityArea.getTypeName());
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			// Both branches reset height, background and click listener because holders are
			// recycled between header and city rows; clearing the listener keeps header rows from
			// reacting to taps.
			if("INDICATOR".equals(cityArea.getAreaLevel())){
				params.height = DeviceUtil.getPixelFromDip(ElritixApplication.getInstance(), 25);
				itemView.setLayoutParams(params);
				itemView.setBackgroundColor(context.getResources().getColor(R.color.global_background));
				itemView.setOnClickListener(null);
			}else{
				itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
				params.height = DeviceUtil.getPixelFromDip(ElritixApplication.getInstance(), 40);
				itemView.setLayoutParams(params);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						if (onCityItemClickListener == null) {
							return;
						}
						// Any row whose typeName equals the R.string.all text is reported as the
						// "all" choice.
						if(cityArea.getTypeName().equals(context.getResources().getString(R.string.all))){
							onCityItemClickListener.getValue("-1", "", context.getResources().getString(R.string.city_name));
						}else{
							onCityItemClickListener.getValue(cityArea.getLocid(), cityArea.getAreaLevel(), cityArea.getTypeName());
						}
					}
				});
			}
			
		}
	}
	
}
