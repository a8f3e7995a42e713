package com.elritix.taiwanlodge.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity method to run again after a successful sign-in (see BaseZActivity). The method
 * takes no argument or one Intent, which receives the activity's intent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoadAction {
}
