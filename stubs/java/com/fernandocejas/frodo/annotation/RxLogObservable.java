// Stand-in (replacement) for Frodo's @RxLogObservable (com.fernandocejas.frodo), which is not served.
package com.fernandocejas.frodo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an Observable-returning method for debug logging; without Frodo's weaving it has no effect. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface RxLogObservable {
}
