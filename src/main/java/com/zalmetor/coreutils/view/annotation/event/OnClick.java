/*
 * A method annotation kept at runtime so ViewUtils can read it. The method may take the clicked
 * View or no parameter.
 */
package com.zalmetor.coreutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method to View.OnClickListener.onClick of the views with these ids
 * (see ViewUtils.inject).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * Several ids can share one handler; ids with no view in the layout are skipped.
	 */
	int[] value();
}
