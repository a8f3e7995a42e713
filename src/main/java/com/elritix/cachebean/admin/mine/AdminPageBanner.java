package com.elritix.cachebean.admin.mine;

import com.elritix.cachebean.homepage.DataEntity;

import java.util.List;

/** Banners of the host's "mine" tab. */
public class AdminPageBanner {
    private List<DataEntity> banner;

    public List<DataEntity> getBanner() {
        return banner;
    }
}
