// Stand-in (replacement) for Easemob's EMCallBack (com.easemob), an IM service this app cannot have.
package com.easemob;

/** Told when the (local) chat sign-in is done. */
public interface EMCallBack {
    void onSuccess();
}
