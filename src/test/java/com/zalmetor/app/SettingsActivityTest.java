/*
 * Drives the settings screen under Robolectric in one test, in two passes. With a newer version
 * stored in the static AppGlobal.newversion, the screen shows that version and the back button
 * finishes it. With the version cleared, the second screen reports a 3 MB file in the image cache,
 * clears it on click, starts the feedback and about screens, and answers the update click with the
 * already-latest toast. AppGlobal.newversion is read when each activity is built, so it is set
 * before each build and left null at the end.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackStandInActivity;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Reads a TextView's text by id; the View overload serves the title and back button found
	 * through the window's decor view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowTheOfferedVersionClearTheCacheOpenFeedbackAndAboutAndFindNoUpdate() throws Exception {
		// Must be set before setup(), because the version label is filled while the activity is
		// created.
		AppGlobal.newversion = "2.1.0";
		SettingsActivity offered = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View decor = offered.getWindow().getDecorView();
		assertEquals("设置", text(decor, R.id.tv_title));
		assertEquals("(最新版本2.1.0)", text(offered, R.id.text_new));
		decor.findViewById(R.id.back_btn).performClick();
		assertTrue(offered.isFinishing());

		AppGlobal.newversion = null;
		File dir = new File(FileUtils.getImageCachePath());
		dir.mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "big"), "rw")) {
			// setLength makes a 3 × 1024 × 1024 = 3145728-byte file without writing data, the size
			// the label is expected to show as (3M).
			f.setLength(3 * 1024 * 1024);
		}
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("", text(settings, R.id.text_new));
		// The size label fills in after setup() returns, so it is polled rather than read once.
		assertTrue(TestSupport.waitFor(() -> "(3M)".equals(text(settings, R.id.cache_size))));

		// Images other tests still load may land meanwhile: check what was there before.
		File[] cached = dir.listFiles();
		// The clear runs on click and reports through a toast, which is polled before the files
		// are checked.
		settings.findViewById(R.id.setting_clear_cache).performClick();
		assertTrue(TestSupport.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast())));
		for (File f : cached)
			assertFalse(f.getName(), f.exists());
		// (0M) shows that the label is refreshed after clearing, not only the files removed.
		assertEquals("(0M)", text(settings, R.id.cache_size));

		settings.findViewById(R.id.send_feedback).performClick();
		assertEquals(FeedbackStandInActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// With newversion null the update click finds nothing newer and only toasts.
		settings.findViewById(R.id.setting_update).performClick();
		assertTrue(TestSupport.waitFor(() -> "您现在使用的就是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}
}
