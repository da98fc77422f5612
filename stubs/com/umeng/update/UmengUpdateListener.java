// Stand-in for the update SDK's result listener.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status 0: a newer version (info holds it); 1: no update. */
	void onUpdateReturned(int status, UpdateResponse info);
}
