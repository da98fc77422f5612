/*
 * Tests how JHQWifiConnectManager reacts to shop access points from the server's Wi-Fi list. When
 * the phone is already connected to one, it shows a sale notification and records the visit. When
 * only a scan finds one, it configures and enables that network with the listed password. With no
 * listed access point, it does nothing. Each test first fills GlobalContext.wifiAllMap through
 * ApiClient.getWifiList2. Visits are checked by searching the text TestSupport.records gives for
 * AddSellerRequestWifi.ashx.
 */
package com.zalmetor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.zalmetor.TestSupport;
import com.zalmetor.api.ApiClient;
import com.zalmetor.app.FrameActivity;
import com.zalmetor.app.GlobalContext;
import com.zalmetor.app.WebSaleDetailActivity;
import com.zalmetor.common.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class JHQWifiConnectManagerTest {
	private Application app;
	private WifiManager wifi;
	private NotificationManager nm;

	/**
	 * The static map is cleared before the refetch, so a count of 5 proves this fetch filled it
	 * rather than an earlier test.
	 */
	@Before
	public void fetchTheList() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		GlobalContext.wifiAllMap.clear();
		ApiClient.getWifiList2();
		assertTrue(TestSupport.waitFor(() -> GlobalContext.wifiAllMap.size() == 5));
	}

	/**
	 * Makes the shadow WifiManager report a connection to the given BSSID; only the BSSID is set.
	 */
	private void connectTo(String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * Matches sid, imei and ssid as adjacent JSON fields in that order, with any imei value. sid
	 * and ssid go into the pattern unescaped, so they must hold no regex metacharacters.
	 */
	private static boolean recorded(String sid, String ssid) throws Exception {
		return Pattern.compile("\"sid\":\"" + sid + "\",\"imei\":\"[^\"]*\",\"ssid\":\"" + ssid + "\"")
				.matcher(TestSupport.records("AddSellerRequestWifi.ashx")).find();
	}

	@Test
	public void onAShopsWifiTheVisitIsRecordedAndTheSaleOpensFromTheNotification() throws Exception {
		// The connected BSSID is upper case while the list entry mixes cases, so a match shows
		// that the lookup ignores case.
		connectTo("AA:BB:CC:00:10:02"); // listed as aA:Bb:cC:00:10:02
		JHQWifiConnectManager.getInstance().checkWifiConnect();

		// Exactly one active notification is expected, and it is then fetched by the fixed id
		// NOTIFICATION_WIFI_CONNECT.
		assertTrue(TestSupport.waitFor(() -> nm.getActiveNotifications().length == 1));
		Notification n = shadowOf(nm).getNotification(AppConstants.NOTIFICATION_WIFI_CONNECT);
		assertEquals("满100减20", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("江南小厨", n.extras.getString(Notification.EXTRA_TEXT));
		// Reading the records may throw, so a failure counts as not recorded yet and the wait goes
		// on.
		assertTrue(TestSupport.waitFor(() -> {
			try {
				return recorded("1002", "JN-Kitchen");
			} catch (Exception e) {
				return false;
			}
		}));

		// The notification's PendingIntent is unwrapped to the intent it would send. FrameActivity
		// is then built from that intent to see what it starts next.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FrameActivity.class.getName(), tap.getComponent().getClassName());
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, tap).setup().get();
		// FrameActivity forwards to WebSaleDetailActivity with a promotionInfo bundle. Its url is
		// the server address plus /sale/ and the saleid, here 5002, plus .html.
		Intent sale = shadowOf(frame).getNextStartedActivity();
		assertEquals(WebSaleDetailActivity.class.getName(), sale.getComponent().getClassName());
		Bundle b = sale.getBundleExtra("promotionInfo");
		assertEquals("5002", b.getString("saleid"));
		assertEquals("满100减20", b.getString("title"));
		assertEquals("江南小厨", b.getString("shopName"));
		assertEquals(System.getProperty("zalmetor.server") + "/sale/5002.html", b.getString("url"));
	}

	@Test
	public void offWifiAShopApInRangeAfterTheScanIsJoinedOnceWithItsPassword() throws Exception {
		// Two scan results: an unlisted access point and Starlight-KTV, whose BSSID
		// aa:bb:cc:00:10:06 is in the shop list.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Other", "11:22:33:44:55:66", "[WPA2]", -50, 2412),
				ShadowScanResult.newInstance("Starlight-KTV", "aa:bb:cc:00:10:06", "[WPA2]", -60, 2437)));
		// the host answers the scan that init asks for with these results
		JHQWifiConnectManager.getInstance().init();
		// The configured networks become non-empty only once init's scan has been handled and the
		// shop access point joined.
		assertTrue(TestSupport.waitFor(() -> !wifi.getConfiguredNetworks().isEmpty()));

		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// SSID and preSharedKey carry double quotes, as WifiConfiguration expects for plain-text
		// values.
		assertEquals("\"Starlight-KTV\"", joined.SSID);
		assertEquals("\"sing9999\"", joined.preSharedKey);
		// The first element of the pair getLastEnabledNetwork gives is the enabled network id,
		// which must be the one just configured.
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertTrue(TestSupport.waitFor(() -> nm.getActiveNotifications().length == 1));
		assertEquals("午夜场六折", shadowOf(nm).getNotification(AppConstants.NOTIFICATION_WIFI_CONNECT)
				.extras.getString(Notification.EXTRA_TITLE));
		// The visit is recorded under the shop's sid 1006 with the access point's SSID.
		assertTrue(recorded("1006", "Starlight-KTV"));

		// a later check joins the network configured before
		nm.cancelAll();
		// With the earlier notification cancelled, the count of one below can only come from this
		// check.
		JHQWifiConnectManager.getInstance().checkWifiConnect();
		assertTrue(TestSupport.waitFor(() -> nm.getActiveNotifications().length == 1));
		// Still one configured network: the second join reuses the stored configuration instead of
		// adding a duplicate, and it enables the same network id.
		assertEquals(1, wifi.getConfiguredNetworks().size());
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void noShopApDoesNothing() throws Exception {
		// Lets earlier work finish first, so nothing from setup lands in the log after the
		// snapshot taken next.
		TestSupport.settle();
		String before = TestSupport.records("AddSellerRequestWifi.ashx");
		// Both the connected BSSID and the only scan result differ from every listed shop access
		// point.
		connectTo("11:22:33:44:55:66");
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Other", "11:22:33:44:55:77", "[WPA2]", -50, 2412)));
		JHQWifiConnectManager.getInstance().checkWifiConnect();
		TestSupport.settle();

		// No notification, no configured or enabled network, and the visit log is unchanged from
		// the snapshot.
		assertEquals(0, nm.getActiveNotifications().length);
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertNull(shadowOf(wifi).getLastEnabledNetwork());
		assertEquals(before, TestSupport.records("AddSellerRequestWifi.ashx"));
	}
}
