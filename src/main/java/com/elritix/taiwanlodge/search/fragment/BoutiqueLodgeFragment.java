/*
 * Loads recommended lodges page by page for one location and shows them in a RecyclerView with a
 * loading footer. The base fragment asks requestUrl for each page's address, passes the response
 * text to dealResp, and builds the list adapter through getAdapter. A load-status listener
 * registered on attach flips the adapter's noMore flag, which decides whether the footer shows a
 * loading state or an end state. Each lodge row shows an image banner, name, price and address.
 * Both the row and any banner image open the homestay detail screen.
 */
package com.elritix.taiwanlodge.search.fragment;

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
import com.elritix.cachebean.search.entity.BoutiqueLodge;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.room.HomestayDetailNew_Activity;
import com.elritix.taiwanlodge.room.NetworkCornerImageHolderView;
import com.elritix.taiwanlodge.widget.LoadingFooter;
import com.elritix.taiwanlodge.widget.convenientbanner.CBViewHolderCreator;
import com.elritix.taiwanlodge.widget.convenientbanner.ConvenientBanner;
import com.elritix.taiwanlodge.widget.convenientbanner.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueLodgeFragment extends BaseRecyclewFragment<BoutiqueLodge> {
	
	private String  url = "https://api.lodge.example/jalanRecommend?";
	/**
	 * Empty until setLocid is called, and appended verbatim as the locid parameter, so set it
	 * before the first page is requested.
	 */
	private String  locid ="";
	 BoutiqueLodgeListAdapter adapter;
	 
	public void setLocid(String locid){
		this.locid = locid;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Status 0 means more pages may follow and 1 means the end was reached; other values leave
		// the flag unchanged. Before getAdapter has run there is no adapter, so the status is
		// dropped.
		setLoadChangeListener((status) -> {
			switch (status){
				case 0:
					if(adapter !=null)
					adapter.noMore = false;
					break;
				case 1:
					if(adapter !=null)
					adapter.noMore = true;
					break;
				default:
					break;
			}
		});
	}
	
	@Override
	public void afterView() {
		super.afterView();
	}
	
	@Override
	protected List<BoutiqueLodge> dealResp(String response) {
		try {
			Log.d(getClass().getSimpleName(),"resp:"+response);
			JSONObject json = new JSONObject(response);
			// The status is compared as text; optString also turns a numeric 200 into "200", so
			// either form passes.
			String status = json.optString("status");
			if(!"200".equals(status)){
				showToast(R.string.request_fail);
				return null;
			}
			// A missing data field gives an empty string, which Gson maps to null. That case
			// becomes an empty list, so null comes back only on failure.
			List<BoutiqueLodge> list =	new  Gson().fromJson(json.optString("data"), new TypeToken<List<BoutiqueLodge>>(){}.getType());
			return list==null? new ArrayList<BoutiqueLodge>():list;
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.error1);
			return null;
		}
	}
	@Override
	protected String requestUrl(int pageNo) {
		if(TextUtils.isEmpty(url))
			return null;
		else
			return url + "&pageNo=" + pageNo + "&pageSize="+ pageSize() +"&locid="+locid ;
	}

	@Override
	protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<BoutiqueLodge> list) {
		// Kept in a field so the load-status listener can reach the adapter that the base class
		// asks for.
		adapter = new BoutiqueLodgeListAdapter(context, list);
		return adapter;
	}


	@Override
	protected int pageSize() {
		return 10;
	}


 /**
  * Always has one more row than the data list, and that last row is the footer.
  */
 static class BoutiqueLodgeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int FOOTER=1;
		private static final int DATA=2;
		Context context;
		List<BoutiqueLodge> list;
		boolean noMore = false;
		public BoutiqueLodgeListAdapter(Context context, List<BoutiqueLodge> list) {
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getItemViewType(int position) {
			// With 10 lodges, positions 0 to 9 are data rows and position 10 is the footer.
			if(position==list.size()){
				return FOOTER;
			}else{
				return DATA;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType==FOOTER){
				LoadingFooter footer =new LoadingFooter(context);
				footer.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT));
				return new FooterHolder(footer,footer.getView());
			}else{
				View view = LayoutInflater.from(context).inflate(R.layout.boutique_search_item_layout, null);
				return new BoutiqueLodgeItemHolder(view);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof BoutiqueLodgeItemHolder) {
				final BoutiqueLodge lodge = list.get(position);
				((BoutiqueLodgeItemHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the lodge captured for this position; the listener is replaced on
						// each bind.
						context.startActivity(HomestayDetailNew_Activity.HomeStayNewIntent(
								context, lodge.getHomestayuid(), lodge.getTitle()));
					}
				});
				((BoutiqueLodgeItemHolder) holder).setModel(lodge);
			}

			if(holder instanceof FooterHolder){
				((FooterHolder) holder).setStatus(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Loading);
			}
		}

		@Override
		public int getItemCount() {
			// The list must not be null; the extra 1 is the footer row.
			return list.size()+1;
		}

		 public void setNoMore(boolean noMore){
			 this.noMore=noMore;
		 }
	}

private static class FooterHolder extends RecyclerView.ViewHolder {
	LoadingFooter footer;
	public FooterHolder(LoadingFooter footer, View itemView) {
		super(itemView);
		this.footer=footer;
	}

	public void setStatus(LoadingFooter.State state){
		if(footer==null)
			return;
		// The end text is set before the state, so it is ready when TheEnd is applied.
		footer.setEndText(R.string.search_lodge_result_end_txt);
		footer.setState(state);
	}
}
private static class BoutiqueLodgeItemHolder extends RecyclerView.ViewHolder {
	private Context context;
	ConvenientBanner boutique_banner;
	TextView tv_lodge_name;
	TextView tv_lodge_currency;
	TextView tv_lodge_price;
	TextView tv_price_from;
	TextView tv_lodge_address;
	/**
	 * This shadows the base class's itemView; both refer to the same view.
	 */
	View itemView;
	public BoutiqueLodgeItemHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		context = itemView.getContext();
		boutique_banner = (ConvenientBanner)itemView.findViewById(R.id.boutique_banner);
		tv_lodge_name = (TextView)itemView.findViewById(R.id.tv_lodge_name);
		tv_lodge_currency = (TextView)itemView.findViewById(R.id.tv_lodge_currency);
		tv_lodge_price = (TextView)itemView.findViewById(R.id.tv_lodge_price);
		tv_price_from = (TextView)itemView.findViewById(R.id.tv_price_from);
		tv_lodge_address = (TextView)itemView.findViewById(R.id.tv_lodge_address);
	}
	
	public void  setModel(final BoutiqueLodge lodgeModel) {
		// A null model returns before touching any view.
		if(lodgeModel ==null)
		{
			return;
		}
		ArrayList<String> images = lodgeModel.getImages();
		// The banner gets the lodge's image list and one holder type. Tapping any image opens the
		// same detail screen as the row.
		boutique_banner.setPages(new CBViewHolderCreator<NetworkCornerImageHolderView>() {
			@Override
			public NetworkCornerImageHolderView createHolder() {
				return new NetworkCornerImageHolderView();
			}
		}, images, new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				context.startActivity(HomestayDetailNew_Activity.HomeStayNewIntent(
						context,lodgeModel.getHomestayuid(),lodgeModel.getTitle() ));
			}
		});
		// Empty values clear their views instead of skipping them, because holders are recycled
		// and would otherwise keep the previous lodge's text.
		if(TextUtils.isEmpty(lodgeModel.getTitle())){
			tv_lodge_name.setText("");
		}else{
			tv_lodge_name.setText(lodgeModel.getTitle().trim());
		}

		// Price, currency and the "from" label are shown or cleared together, so a row never shows
		// a currency without a price.
		if(TextUtils.isEmpty(lodgeModel.getPrice())){
			tv_lodge_currency.setText("");
			tv_lodge_price.setText("");
			tv_price_from.setText("");
		}else{
			tv_lodge_price.setText(lodgeModel.getPrice());
			tv_price_from.setText(context.getResources().getString(R.string.search_lodge_over_item_price_qi_txt));
			tv_lodge_currency.setText(lodgeModel.getCurrency());
		}
		
		if(TextUtils.isEmpty(lodgeModel.getAddress())){
			tv_lodge_address.setText("");
		}else{
			tv_lodge_address.setText(lodgeModel.getAddress().trim());
		}
	}
	
}
}
