// Stand-in (replacement) for GrowingIO's @Instrumented marker (com.growingio.android.sdk), which is not served.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that GrowingIO's build-time instrumentation touched. No effect. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
