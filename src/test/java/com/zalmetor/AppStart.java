/*
 * A Robolectric run of the start screen. It waits until the selection list holds more than one
 * entry, then gives the remaining replies and images time to land, draws the window to a PNG and
 * walks its views.
 */
package com.zalmetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.android.R;
import com.zalmetor.app.FrameActivity;
import com.zalmetor.common.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches FrameActivity against the server stand-in with a
 * location fix, lets the replies arrive, writes a PNG of the screen and prints the texts shown.
 * Left out of the test run; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// The list lives in the "select" activity hosted by FrameActivity's LocalActivityManager,
		// and PullToRefreshListView wraps the actual ListView.
		ListView list = ((PullToRefreshListView) frame.getLocalActivityManager().getActivity("select")
				.findViewById(R.id.SelectionScroll)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
		// Four rounds of about half a second each, so replies started by earlier ones, such as
		// images, can also arrive.
		for (int i = 0; i < 4; i++)
			TestSupport.settle();

		// the first drawing starts the images' fade-in; the second shows it done
		UIHelper.takeScreenShot(frame);
		// Advances the main looper's clock by a second so the fade can finish before the second
		// capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap bitmap = UIHelper.takeScreenShot(frame);
		File png = new File("target/app-start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
		System.out.println("Texts shown:");
		printTexts(frame.getWindow().getDecorView());
	}

	private static void printTexts(View v) {
		// Hidden views are skipped together with all their children, and empty texts are not
		// printed, so the listing matches what is on screen.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
