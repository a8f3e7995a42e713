/*
 * Lets a finishing screen release the views that the input method service still points at. It
 * reads three private fields of InputMethodManager by reflection and clears each one that holds a
 * view of that same context.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class LeakUtil {

    /** Clears the InputMethodManager's references to views of the given (finishing) context. */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                // Only views whose context is this exact object are cleared, so views belonging to
                // other screens stay referenced.
                if (v instanceof View && ((View) v).getContext() == context) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
                // field absent on this Android version
            }
        }
    }
}
