/*
 * Static helpers the Robolectric tests call. giveFix seeds a location; waitFor and settle drive
 * the main looper while replies come in on other threads; answering and url make a throwaway HTTP
 * server with one fixed body.
 */
package com.zalmetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in's address, a location fix, and waiting for replies. */
public final class TestSupport {
	/**
	 * The fix the tests feed in; FrameActivityTest shifts the latitude by 0.01 to tell its own fix
	 * apart.
	 */
	public static final double LAT = 31.2304;
	public static final double LNG = 121.4737;

	private TestSupport() {
	}

	/** Puts a last known fix into Android's LocationManager, where the location stand-in reads it. */
	public static void giveFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Runs the main looper until the condition holds or 10 s pass; answers the condition. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs what was already posted, so a condition that already holds returns
			// without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// The sleep lets network threads finish and post their results before the next
				// idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets replies that are in flight arrive, for tests that check that nothing happens. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		// The condition depends only on the clock, so this always spends about half a second
		// running the looper.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A server on this machine that answers every request with that body; the caller stops it. */
	public static HttpServer answering(String body) throws IOException {
		// Port 0 makes the system pick a free port, which url reads back.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		s.createContext("/", ex -> {
			// A length of -1 declares an empty body; any other body is sent with its exact byte
			// count.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	/** The address of a server that answering started. */
	public static String url(HttpServer s) {
		return "http://" + s.getAddress().getHostString() + ":" + s.getAddress().getPort() + "/";
	}

	/** What the stand-in stored on an endpoint, as its GET answers it. */
	public static String records(String endpoint) throws Exception {
		try (InputStream in = new URL(System.getProperty("zalmetor.server") + "/api/" + endpoint).openStream();
				Scanner s = new Scanner(in, "UTF-8")) {
			// "\A" matches only at the start of the input, so the whole body is one token; an
			// empty body makes next() throw.
			return s.useDelimiter("\\A").next();
		}
	}
}
