// Stand-in for the social-share SDK's service: hands a share on to Android's own share sheet.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMSocialService {
	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	/** Opens the share sheet with the title, the text and, when given, the picture as a PNG file. */
	public void openShare(Activity activity, String title, String text, Bitmap image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		File file = null;
		if (image != null) {
			File dir = activity.getExternalCacheDir();
			if (dir == null)
				dir = activity.getCacheDir();
			file = new File(dir, "share.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					image.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				file = null;
			}
		}
		if (file != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/** No sign-in handlers are registered here. */
	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
