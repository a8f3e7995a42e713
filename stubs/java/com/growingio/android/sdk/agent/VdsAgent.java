// Stand-in (replacement) for GrowingIO's VdsAgent (com.growingio.android.sdk), an analytics SDK this app cannot have.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Analytics hooks that the instrumented code calls next to its own work. Nothing is tracked:
 * every hook does nothing. The call sites show dialogs themselves before calling the show hooks,
 * and isRightClass answers false, so those hooks are not reached.
 */
public class VdsAgent {

    public static boolean isRightClass(String owner, String method, String desc, String target) {
        return false;
    }

    public static void onClick(Object listener, View v) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void showAlertDialogBuilder(AlertDialog.Builder builder, AlertDialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }
}
