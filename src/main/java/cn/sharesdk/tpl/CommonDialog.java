/*
 * Holds one static dialog factory, which returns null for any context.
 */
package cn.sharesdk.tpl;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog {

	public static final Dialog ProgressDialog(Context context) {
		return null;
	}
}
