/*
 * Empty common base type for the app's data beans, such as Result.
 */
package com.zalmetor.bean;

public class JHQObject {
}
