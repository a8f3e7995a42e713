/*
 * Each edit of the search box cancels the pending request, then either clears the list (blank
 * text) or asks SearchRestService.searchRelate for the trimmed text and installs a new
 * SuggestionAdapter when the answer arrives. showKeyBroad may be called before the view exists;
 * the wish is kept in keyboardWanted and carried out at the end of afterView. onDestroyView
 * cancels the request and drops the view references, which the answer callback checks before
 * touching the list.
 */
package com.elritix.taiwanlodge.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elritix.business.util.AppConfig;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZFragment;
import com.elritix.taiwanlodge.search.adapter.SuggestionAdapter;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.JZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.search.SearchRestService;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Search tab (also hosted by SearchMainActivity): a search box whose text asks the back end for
 * suggestions, listed by SuggestionAdapter. Arguments: SHOW_BACK_ICON and SHOW_PROM_VIEW (int 1/0)
 * and DEST_ID (String, may be null; limits the suggestions to that place).
 */
public class SearchMain_Fragment extends BaseZFragment {

    private EditText searchBox;
    private RecyclerView list;
    /**
     * The one pending suggestion request; replaced on every edit and cancelled in onDestroyView.
     */
    private Subscription subscription;
    /**
     * Set when showKeyBroad ran before the search box existed; afterView then opens the keyboard.
     */
    private boolean keyboardWanted;
    /**
     * Stays -1 unless DEST_ID parses as digits; sent unchanged with every suggestion request.
     */
    private int locid = -1;

    @Override
    public View getCreatedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_main_fragment, container, false);
    }

    @Override
    public void afterView() {
        // Missing arguments act as an empty Bundle, so getInt gives 0 (back button and promo view
        // hidden) and DEST_ID is null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View back = fragmentView.findViewById(R.id.search_back);
        back.setVisibility(args.getInt(SearchMainActivity.SHOW_BACK_ICON) == 1 ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> getActivity().finish());
        fragmentView.findViewById(R.id.search_prom_view)
                .setVisibility(args.getInt(SearchMainActivity.SHOW_PROM_VIEW) == 1 ? View.VISIBLE : View.GONE);
        String destId = args.getString("DEST_ID");
        // isDigitsOnly keeps text such as "a1" away from parseInt; "12" gives locid 12, while null
        // or "" leaves -1.
        if (!TextUtils.isEmpty(destId) && TextUtils.isDigitsOnly(destId)) {
            locid = Integer.parseInt(destId);
        }

        list = (RecyclerView) fragmentView.findViewById(R.id.search_suggestions);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchBox = (EditText) fragmentView.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as empty, which clears the list instead
                // of sending a request.
                suggest(s.toString().trim());
            }
        });
        if (keyboardWanted) {
            showKeyBroad();
        }
    }

    private void suggest(String keyword) {
        // Cancelling first means an older, slower answer cannot replace the list for newer text.
        RxUtil.closeSubscription(subscription);
        SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), new ArrayList<>());
        adapter.setKeyword(keyword);
        // Empty text shows the empty adapter and sends nothing.
        if (keyword.isEmpty()) {
            list.setAdapter(adapter);
            return;
        }
        // Every request carries the trimmed keyword, the app language as a string and locid.
        subscription = DomainRetrofit.getJApi().create(SearchRestService.class)
                .searchRelate(keyword, "" + AppConfig.multilang, locid)
                .compose(new JZzkRequestTransformer<>())
                .subscribe(body -> {
                    // list is null after onDestroyView, so a late answer is dropped.
                    if (list == null) return;
                    // A null body gives the adapter a null list; the keyword goes along with the
                    // results.
                    SuggestionAdapter answer = new SuggestionAdapter(getActivity(), body == null ? null : body.getList());
                    answer.setKeyword(keyword);
                    list.setAdapter(answer);
                }, e -> ToastUtil.show(e.getMessage()));
    }

    /** Focuses the search box and opens the keyboard (once the view exists). */
    public void showKeyBroad() {
        // Before afterView the box is null, so the request is only remembered.
        if (searchBox == null) {
            keyboardWanted = true;
            return;
        }
        // Cleared so a later afterView does not open the keyboard a second time.
        keyboardWanted = false;
        searchBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the request before nulling the views so its callback finds list null if it still
        // runs.
        RxUtil.closeSubscription(subscription);
        searchBox = null;
        list = null;
        super.onDestroyView();
    }

    @Override
    public String pageName() {
        return "SearchMain";
    }
}
