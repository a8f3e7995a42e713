// Stand-in (replacement) for xUtils' @OnCompoundButtonCheckedChange (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Method called with (button, isChecked) when a CompoundButton of one of these ids changes. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
