// Stand-in for the social sign-in SDK's error.
package com.tencent.tauth;

/**
 * Only the detail here; the SDK's UiError also has errorCode and errorMessage.
 */
public class UiError {
	public String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
