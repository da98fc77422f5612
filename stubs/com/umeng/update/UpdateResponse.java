// Stand-in for the update SDK's answer: the offered version.
package com.umeng.update;

public class UpdateResponse {
	public String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
