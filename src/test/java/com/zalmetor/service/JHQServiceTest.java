/*
 * Tests JHQService's lifecycle and its handling of connectivity changes. Starting the service sets
 * a repeating RTC_WAKEUP alarm that broadcasts com.zalmetor.AUTO_UPDATE and registers one
 * ConnectionChangeReceiver, and destroying it removes both. A connectivity broadcast that brings
 * the network back from NONE records the net type and operator, asks for a location and joins a
 * scanned shop access point. A change from one network to another does neither. The tests share
 * static state in GlobalContext, AppGlobal and AppLocation, so each sets what it relies on.
 */
package com.zalmetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zalmetor.TestSupport;
import com.zalmetor.api.ApiClient;
import com.zalmetor.app.FrameActivity;
import com.zalmetor.app.GlobalContext;
import com.zalmetor.common.AppGlobal;
import com.zalmetor.location.AppLocation;
import com.zalmetor.network.NetType;
import com.zalmetor.network.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JHQServiceTest {
	/**
	 * The same connectivity intent is used both to send the broadcast and to look up its
	 * receivers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

	/**
	 * Returns the receivers registered with the application for CONNECTIVITY_ACTION; the service
	 * is expected to add exactly one.
	 */
	private List<?> connectivityReceivers() {
		return shadowOf(app).getReceiversForIntent(connectivity);
	}

	@Test
	public void theServiceSetsTheUpdateAlarmAndWatchesTheNetworkUntilDestroyed() {
		// FrameActivity's setup starts the service, and its intent is reused to build the service
		// as the app would start it.
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		Intent started = shadowOf(frame).getNextStartedService();
		assertEquals(JHQService.class.getName(), started.getComponent().getClassName());

		// now and after bracket startCommand, so the first trigger must fall 12000 ms after a time
		// between them. For example, a start at t gives t + 12000.
		long now = System.currentTimeMillis();
		ServiceController<JHQService> service = Robolectric.buildService(JHQService.class, started).create()
				.startCommand(0, 1);
		long after = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= now + 12000 && alarm.getTriggerAtMs() <= after + 12000);
		// The alarm repeats every 180 seconds.
		assertEquals(180 * 1000, alarm.getIntervalMs());
		// The alarm's PendingIntent must be a broadcast, and the package manager must resolve its
		// action to AutoUpdateReceiver.
		Intent update = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		assertEquals("com.zalmetor.AUTO_UPDATE", update.getAction());
		assertEquals(AutoUpdateReceiver.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(update, 0).get(0).activityInfo.name);
		assertEquals(1, connectivityReceivers().size());
		assertTrue(connectivityReceivers().get(0) instanceof ConnectionChangeReceiver);

		// destroy must both cancel the alarm and unregister the receiver.
		service.destroy();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertTrue(connectivityReceivers().isEmpty());
	}

	@Test
	public void aNetworkComingBackAsksForLocationAndAMobileOneChecksTheShopWifi() {
		// Refills the static shop list so that CityPlaza's BSSID is among the shop access points.
		GlobalContext.wifiAllMap.clear();
		ApiClient.getWifiList2();
		assertTrue(TestSupport.waitFor(() -> !GlobalContext.wifiAllMap.isEmpty()));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("CityPlaza", "DE:AD:BE:00:10:09", "[WPA2]", -55, 2437)));
		// The test expects SIM operator 46000 to give CHINA_MOBILE, and a connected mobile network
		// with extra info cmnet to give NetType.CMNET.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmnet");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		TestSupport.giveFix(TestSupport.LAT, TestSupport.LNG);
		// NET_TYPE starts at NONE so the broadcast counts as the network coming back, the case
		// that asks for a location and checks shop Wi-Fi. locateSuccess is cleared so that only
		// this broadcast can set it.
		AppGlobal.NET_TYPE = NetType.NONE;
		AppLocation.locateSuccess = false;
		Robolectric.buildService(JHQService.class).create().startCommand(0, 1);

		// Delivered to the receiver that the started service registered.
		app.sendBroadcast(connectivity);
		assertTrue(TestSupport.waitFor(() -> AppLocation.locateSuccess));
		assertEquals(NetType.CMNET, AppGlobal.NET_TYPE);
		assertEquals(NetUtil.NetworkOperator.CHINA_MOBILE, AppGlobal.NET_OPERATOR);
		// The scanned CityPlaza access point was joined, as its quoted SSID in the configured
		// networks shows.
		assertEquals("\"CityPlaza\"", wifi.getConfiguredNetworks().get(0).SSID);

		// network to network (here Wi-Fi): no new location request, no shop Wi-Fi check
		AppLocation.locateSuccess = false;
		// The joined network is removed, so an empty list afterwards shows that the second
		// broadcast joined nothing.
		wifi.removeNetwork(wifi.getConfiguredNetworks().get(0).networkId);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// NET_TYPE is now CMNET rather than NONE, so this change is network to network.
		app.sendBroadcast(connectivity);
		TestSupport.settle();
		assertFalse(AppLocation.locateSuccess);
		assertEquals(NetType.WIFI, AppGlobal.NET_TYPE);
		// On Wi-Fi the operator becomes UNKOWN instead of keeping CHINA_MOBILE from the mobile
		// network.
		assertEquals(NetUtil.NetworkOperator.UNKOWN, AppGlobal.NET_OPERATOR);
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	@Test
	public void aSecondStartKeepsOneReceiverAndDestroyLeavesNone() {
		// A second startCommand, with start id 2, must not register a second receiver, so one
		// destroy then leaves none.
		ServiceController<JHQService> service = Robolectric.buildService(JHQService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, connectivityReceivers().size());
		service.destroy();
		assertTrue(connectivityReceivers().isEmpty());
	}
}
