/*
 * Masks chat text against a list of regular-expression rules and reports rule hits for a
 * sender–receiver pair. Rules come from the in-memory regularList if it is non-empty, otherwise
 * from the ACache entry, otherwise from the PMService filter endpoint, whose result is also
 * written to the cache. filter replaces every match of each rule with ** on a computation thread
 * and delivers the result on the main thread. When the text changed, it asks the server to be
 * notified of the original message, and on any error it emits the text unchanged. isMatchFilter
 * reports whether the whole text matches any single rule.
 */
package com.elritix.taiwanlodge.message.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritix.business.util.CollectionUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.message.PMService;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.util.ACache;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Filter {
	/**
	 * Key under which the rule list is stored in ACache as a JSON array.
	 */
	private final String FILTER_CACHE = "FILTER_CACHE";
	/**
	 * Set only by ObservableRegular. get reuses it when it is non-empty but does not fill it.
	 */
	private List<String> regularList;
	private String sender;
	private String receiver;

	public Filter(String sender, String receiver) {
		this.sender = sender;// 谁发的
		this.receiver = receiver;// 谁接收
	}

	/**
	 * 关键字
	 */
	@Deprecated
	public Observable<List<String>> ObservableRegular() {

		return Observable
				.just(regularList)
				.flatMap(
						new Func1<List<String>, Observable<List<String>>>() {

							@Override
							public Observable<List<String>> call(
									List<String> locallist) {
								LogUtil.d("call:regularlist:" + regularList);
								// Fetches from the server only when no rules are held in memory,
								// and otherwise re-emits the held list.
								return CollectionUtils
										.emptyCollection(regularList) ? PMService.API_Factory
										.create().filter()
										.compose(new ZzkRequestTransformer<>())
										: Observable.just(locallist);
							}
						})				
				.doOnError(e->LogUtil.d("regular-onerror:" + e.toString()))	
				.doOnNext(
						new Action1<List<String>>() {

							@Override
							public void call(List<String> regularlist) {

								regularList = regularlist;
								LogUtil.d("Regular-call:", regularList.toString());

							}
						});

	}
	
	
	private Observable<List<String>> loadNet(Context context){
		return PMService.API_Factory
		.create()
		.filter()
		.compose(new ZzkRequestTransformer<>()).doOnNext(rules->{
			
			// Each rule list fetched from the network is cached, so later calls can read it
			// without a request.
			cache(rules, context);
		});
		
		
	}
	
	
	private Observable<List<String>> get(Context context){
		if(!CollectionUtils.emptyCollection(regularList)){
			return Observable.just(regularList);
		}
		// concat subscribes to loadNet only if the cache yields nothing usable. The filter drops a
		// null or empty cache result, and first takes the earliest non-empty list. If neither
		// source yields one, first signals an error.
		return Observable.concat(
				loadCache(context),
				loadNet(context))
				.filter(new Func1<List<String>, Boolean>() {
					
					@Override
					public Boolean call(List<String> t) {
						
						return !CollectionUtils.emptyCollection(t);
					}
				})
				.first();
	}
	
	
	private Observable<List<String>> loadCache(Context context){
		JSONArray array =  ACache.get(context).getAsJSONArray(FILTER_CACHE);
		List<String> list = null;
		if(array != null){
			list = new Gson().fromJson(array.toString(), new TypeToken<List<String>>() {}.getType());
		}
		
		// Emits null when nothing is stored under the key, and the filter in get then discards it.
		return Observable.just(list);
	}
	
	
	
	private void cache(List<String> rules,Context context){
		// 缓存一天（秒）
		ACache.get(context).put(FILTER_CACHE, new JSONArray(rules),86400);
	}



	public Observable<String> filter(String s, Context context) {
		return Observable.zip( //
				Observable.just(s), //
				get(context),
				(text, rules) -> {
					LogUtil.d("zip", text + "-" + rules);
					for (String rule : rules) {
						// Rules apply in list order, each to the result of the one before. For
						// example, rule a+ turns caaab into c**b.
						text = Pattern.compile(rule).matcher(text).replaceAll("**");// 对符合过滤规则的进行过滤
					}
					return text;
				}
		)
		.subscribeOn(Schedulers.computation())
		.last()
		.observeOn(AndroidSchedulers.mainThread())
		.doOnNext(new Action1<String>() {
			@Override
			public void call(String afterfilter){

				LogUtil.d("after-filter:", afterfilter);
				if (!s.equals(afterfilter)) {
					// 如果过滤前和过滤后不相等，说明触犯了相关规则，要让服务器通知管理员
					LogUtil.d("warning" + sender + "--" + receiver + "-" + s);
					// The report runs on its own subscription. Its result and failure are only
					// logged and never change what filter emits.
					PMService.API_Factory.create()
							.interNotify(sender, receiver, s)
							.compose(new ZzkRequestTransformer<>())
							.subscribe(new Action1<String>() {
								@Override
								public void call(String nullresult) {
									LogUtil.d("warned" + sender + "--"
											+ receiver + "-" + s);
								}
							}, e->{
								LogUtil.d("warn-failed" + sender + "--"
										+ receiver + "-" + s);
							});
				}
			}
		})
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {

			@Override
			public Observable<? extends String> call(Throwable error) {
				LogUtil.d("onErrorResumeNext", error.toString());
				// Any failure, including having no rules available, yields the original text, so
				// callers still receive a value.
				return Observable.just(s);
			}
		});
	}
	/**
	 * 是否匹配
	 * @param s
	 * @param context
	 */
	public Observable<Boolean> isMatchFilter(String s,Context context){
		return Observable.zip(
				Observable.just(s),
				get(context),
				(text,rules)->{
					LogUtil.d("isMatchFilter");
					LogUtil.d("zip", text+"-"+rules);
					boolean ismatch = false;
					for (String rule : rules) {

						// matches requires the whole text to match the rule, so rule a+ matches
						// aaa but not caaab. The loop returns on the first rule that matches.
						ismatch = Pattern.compile(rule).matcher(text).matches();
						if (ismatch){
							return ismatch;
						}
					}
					return ismatch;
				});
	}
}
