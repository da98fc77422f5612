/*
 * One constant for each kind of resource value, named after that kind.
 */
package com.zalmetor.coreutils.view;

/**
 * Kind of resource named by @ResInject.
 */
public enum ResType {
	Boolean, Color, Dimension, Drawable, Integer, String
}
