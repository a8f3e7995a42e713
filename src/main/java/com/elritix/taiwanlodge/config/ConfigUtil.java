package com.elritix.taiwanlodge.config;

import android.content.Context;

import com.elritix.taiwanlodge.Const;
import com.elritix.taiwanlodge.util.SharedPUtils;

public class ConfigUtil {

    /** Whether the friend-code (invite) programme is on; on unless switched off under Const.FCODE. */
    public static boolean isFcode(Context context) {
        return SharedPUtils.getBoolean(Const.FCODE, true);
    }
}
