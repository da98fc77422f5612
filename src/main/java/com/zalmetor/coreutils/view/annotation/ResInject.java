/*
 * Declares a field annotation pairing a required ResType with a required int id, readable through
 * reflection at run time.
 */
package com.zalmetor.coreutils.view.annotation;

import com.zalmetor.coreutils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入资源
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {
	ResType type();
	int id();
}
