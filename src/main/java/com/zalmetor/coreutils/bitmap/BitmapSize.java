/*
 * Immutable pixel dimensions; scaleDown returns a new instance and leaves this one unchanged.
 */
package com.zalmetor.coreutils.bitmap;

/**
 * A width and height in pixels.
 */
public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** This size divided by the factor, e.g. 480x800 scaleDown(2) is 240x400. */
	public BitmapSize scaleDown(int factor) {
		// Integer division truncates, so 481x801 scaleDown(2) is also 240x400. A factor of 0
		// throws ArithmeticException.
		return new BitmapSize(width / factor, height / factor);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
