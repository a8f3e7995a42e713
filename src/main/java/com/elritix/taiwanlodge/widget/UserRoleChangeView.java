/*
 * Builds its two text views in code and reads and writes the role on the shared UserInfo instance,
 * so this row and any other screen see the same flag. A click flips the flag, redraws both texts,
 * then calls the listener. The texts are also refreshed each time the view is attached, which
 * picks up a role changed elsewhere in the meantime.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.UserInfo;

/**
 * Guest/host switch row: shows the signed-in user's current role and, when tapped, switches it
 * (UserInfo.setAdmin) and tells the listener.
 */
public class UserRoleChangeView extends LinearLayout {

    public interface RoleSwitchListener {
        void success();
    }

    private final TextView role;
    private final TextView action;
    private RoleSwitchListener listener;

    public UserRoleChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels, e.g. 32 at density 2; the vertical padding is half of it.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        role = new TextView(context);
        role.setTextColor(getResources().getColor(R.color.widget_text));
        action = new TextView(context);
        action.setTextColor(getResources().getColor(R.color.widget_accent));
        // Width 0 with weight 1: the role text takes whatever space the action text leaves.
        addView(role, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            UserInfo user = UserInfo.getInstance();
            user.setAdmin(!user.isAdmin());
            // The texts are updated before the listener runs, so the listener sees the row already
            // showing the new role.
            showRole();
            if (listener != null) listener.success();
        });
    }

    public void setRoleSwitchListener(RoleSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Until the first attach both texts are empty.
        showRole();
    }

    private void showRole() {
        boolean admin = UserInfo.getInstance().isAdmin();
        role.setText(admin ? R.string.widget_role_host : R.string.widget_role_guest);
        action.setText(admin ? R.string.widget_switch_to_guest : R.string.widget_switch_to_host);
    }
}
