// Stand-in (replacement) for Easemob's HXSDKHelper (com.easemob.applib), an IM service this app cannot have.
package com.easemob.applib.controller;

import com.easemob.applib.model.HXSDKModel;

/** Holds the one settings model. */
public class HXSDKHelper {
    private static final HXSDKHelper INSTANCE = new HXSDKHelper();
    private final HXSDKModel model = new HXSDKModel();

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    public HXSDKModel getModel() {
        return model;
    }
}
