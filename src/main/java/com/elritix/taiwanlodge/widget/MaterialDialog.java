/*
 * Keeps the message, button text and listener between calls, so a caller can configure once and
 * show the same dialog again. The setters chain by returning this, and only one AlertDialog is
 * held at a time.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A reusable message dialog: set the message and the positive button, then show(). Each show()
 * builds a fresh AlertDialog (closing the previous one).
 */
public class MaterialDialog {

    private final Context context;
    private CharSequence message;
    /**
     * A string resource id; 0, the default, means no positive button is added.
     */
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MaterialDialog setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        this.positiveText = textResId;
        this.positiveListener = listener;
        return this;
    }

    public void show() {
        // Closes the dialog still on screen, if any, so repeated show() calls never stack two
        // dialogs.
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (positiveText != 0) builder.setPositiveButton(positiveText, positiveListener);
        dialog = builder.show();
    }

    public void dismiss() {
        // Does nothing before the first show() or when the dialog was already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
