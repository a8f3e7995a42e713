/*
 * Looks up the view with id toolbar and installs it as the support action bar, with an up arrow
 * that finishes the activity. Subclasses can supply or change its title, and setToolbarTitle runs
 * initToolBar itself if setup has not happened yet.
 */
package com.elritix.taiwanlodge.base;

import android.support.v7.widget.Toolbar;

import com.elritix.taiwanlodge.R;

public abstract class BaseToolbarZActivity extends BaseAuthActivity {
    protected Toolbar toolbar;


    protected void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar view skip the setup and leave the bar as it was.
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getToolbarTitle());
            toolbar.setNavigationOnClickListener(view -> finish());
        }
    }

    protected void setToolbarTitle(int titleRes){
        setToolbarTitle(getString(titleRes));
    }

    protected void setToolbarTitle(String title){
        // Setup runs lazily, so the title can be set before initToolBar is called.
        if(getSupportActionBar()==null||toolbar==null){
            initToolBar();
        }
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Returns an empty title by default; initToolBar applies whatever a subclass returns here.
     */
    protected String getToolbarTitle(){
        return "";
    }
}
