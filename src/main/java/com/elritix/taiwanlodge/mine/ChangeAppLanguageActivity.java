/*
 * Lets the user choose the app's display language from a fixed list and restarts the app to apply
 * the choice. onCreate injects views, sets up the toolbar, then initAppLanguageData builds five
 * entries that each pair a label with a multi_lang code string. Each entry is marked selected by
 * asking LanguageUtil.checkAppLanguage about its own code, and the list goes to
 * AppLanguageListAdapter. clickSave reads the adapter's chosen entry, stores either the
 * follow-system flag or the parsed numeric code through SharedPUtils and AppConfig.multilang, then
 * calls LanguageUtil.restartApp.
 */
package com.elritix.taiwanlodge.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.AppConfig;
import com.elritix.cachebean.mine.AppLanguageItemEntity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.config.LanguageUtil;
import com.elritix.taiwanlodge.util.SharedPUtils;

import java.util.ArrayList;

public class ChangeAppLanguageActivity extends BaseZActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.listView)
    ListView listView;

    private ArrayList<AppLanguageItemEntity> languageItemEntities = null;
    /**
     * Stays null until initAppLanguageData runs, which is why clickSave checks it.
     */
    private AppLanguageListAdapter adapter;

    /**
     * The order of the add calls sets the row order in the list; the empty code marks the
     * follow-system row, which clickSave detects with TextUtils.isEmpty.
     */
    void initAppLanguageData(){
        languageItemEntities = new ArrayList<>();

        AppLanguageItemEntity followSystem = new AppLanguageItemEntity();
        followSystem.setLanguageName(getString(R.string.app_language_with_sys));
        // Each row's starting selection comes from checkAppLanguage with that row's code, here the
        // empty code for following the system.
        followSystem.setSelected(LanguageUtil.checkAppLanguage(""));
        followSystem.setMulti_lang("");
        languageItemEntities.add(followSystem);

        AppLanguageItemEntity simplifiedChinese = new AppLanguageItemEntity();
        simplifiedChinese.setLanguageName(getString(R.string.app_language_china_zh));
        simplifiedChinese.setSelected(LanguageUtil.checkAppLanguage("12"));
        simplifiedChinese.setMulti_lang("12");
        languageItemEntities.add(simplifiedChinese);

        AppLanguageItemEntity traditionalChinese = new AppLanguageItemEntity();
        traditionalChinese.setLanguageName(getString(R.string.app_language_china_tw));
        traditionalChinese.setSelected(LanguageUtil.checkAppLanguage("10"));
        traditionalChinese.setMulti_lang("10");
        languageItemEntities.add(traditionalChinese);

        AppLanguageItemEntity english = new AppLanguageItemEntity();
        english.setLanguageName(getString(R.string.app_language_en));
        english.setSelected(LanguageUtil.checkAppLanguage("13"));
        english.setMulti_lang("13");
        languageItemEntities.add(english);

        AppLanguageItemEntity japanese = new AppLanguageItemEntity();
        japanese.setLanguageName(getString(R.string.app_language_jp));
        japanese.setSelected(LanguageUtil.checkAppLanguage("11"));
        japanese.setMulti_lang("11");
        languageItemEntities.add(japanese);

        adapter = new AppLanguageListAdapter(this,languageItemEntities);
        listView.setAdapter(adapter);
    }

    @OnClick(R.id.clickSave)
    void clickSave(View view) {
        // Guards a save tap that arrives before the adapter has been built.
        if (adapter == null){
            return;
        }
        AppLanguageItemEntity appLanguageItemEntity = adapter.getSeleLanguage();
        // With no entry selected nothing is saved and the app is not restarted.
        if (appLanguageItemEntity == null){
            return;
        }
        // Empty code means follow the system: only the flag is saved, and AppConfig.multilang and
        // the stored language code are left as they were.
        if (TextUtils.isEmpty(appLanguageItemEntity.getMulti_lang())){
            SharedPUtils.saveAppLangWithSys(true);
        } else {
            SharedPUtils.saveAppLangWithSys(false);
            // parseInt works because every non-empty code in this list is digits, so "13" becomes
            // 13; a non-numeric code would throw NumberFormatException here.
            AppConfig.multilang = Integer.parseInt(appLanguageItemEntity.getMulti_lang());
            SharedPUtils.saveAppMultiLang(AppConfig.multilang);
        }
        // Reached from both branches, so the app restarts whichever kind of choice was saved.
        LanguageUtil.restartApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_app_language_layout);
        ViewUtils.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.multi_app_language));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Navigation closes only this screen and saves nothing.
                finish();
            }
        });
        initAppLanguageData();
    }

    @Override
    public String pageName() {
        return "ChangeAppLanguage";
    }
}
