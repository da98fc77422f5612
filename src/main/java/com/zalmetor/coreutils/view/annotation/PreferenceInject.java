/*
 * Declares a field annotation holding one string, kept at run time so reflection can read it from
 * the field.
 */
package com.zalmetor.coreutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入Preference对象
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInject {
	String value();
}
