/*
 * Declares a class-level annotation holding one int, kept at run time so reflection can read it.
 */
package com.zalmetor.coreutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
  public int value();
}
