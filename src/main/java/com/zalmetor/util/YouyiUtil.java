/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmetor.util;

public class YouyiUtil {
}
