/*
 * Declares a runtime-visible field annotation: a required int value, plus parentId that is 0
 * unless set.
 */
package com.zalmetor.coreutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
  int value();
  int parentId() default 0;
}
