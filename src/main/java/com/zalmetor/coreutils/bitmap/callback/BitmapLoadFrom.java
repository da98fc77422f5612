/*
 * Passed to onLoadCompleted to say whether the bitmap came from memory, from the disk cache or
 * from its URI.
 */
package com.zalmetor.coreutils.bitmap.callback;

/**
 * Where a shown bitmap came from.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
