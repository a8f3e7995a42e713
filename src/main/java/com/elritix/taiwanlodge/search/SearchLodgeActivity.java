/*
 * Packs the search parameters into intent extras under private keys, so callers must go through
 * SearchLodgeIntent. On start the screen reads back only the name and passes it to showPlain with
 * no second line.
 */
package com.elritix.taiwanlodge.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.base.BaseZActivity;

/** Lodge search results for a place or keyword; shows the name it was opened for. */
public class SearchLodgeActivity extends BaseZActivity {
    /**
     * The keys are private, so only SearchLodgeIntent can write extras that this activity
     * recognises.
     */
    private static final String NAME = "name";
    private static final String KEYWORD = "keyword";
    private static final String TYPE = "associate_type";
    private static final String LOCATION = "location";
    private static final String DEST_ID = "DEST_ID";

    public static Intent SearchLodgeIntent(Context context, String name, String keyword, String associateType,
                                           String location, String destId) {
        return new Intent(context, SearchLodgeActivity.class)
                .putExtra(NAME, name)
                .putExtra(KEYWORD, keyword)
                .putExtra(TYPE, associateType)
                .putExtra(LOCATION, location)
                .putExtra(DEST_ID, destId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only NAME is read; a missing name extra gives null here.
        showPlain(getIntent().getStringExtra(NAME), null);
    }

    @Override
    public String pageName() {
        return "SearchLodge";
    }
}
