/*
 * Stand-in for the app's server (AppConfig.SERVER): answers the /api/*.ashx requests from
 * data.json beside this file, serves the images in img/ and small sale pages. Runs point the app
 * at it with -Dzalmetor.server=<baseUrl()>.
 */
package com.zalmetor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmetor.location.AppLocation;
import com.zalmetor.util.CyptoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {

	/** Path of the data file; default stubs/com/zalmetor/stubserver/data.json from the working directory. */
	public static final String DATA_PROPERTY = "zalmetor.stubserver.data";
	public static final String DEFAULT_DATA = "stubs/com/zalmetor/stubserver/data.json";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final String baseUrl;
	private final File imgDir;
	private final JsonObject data;
	private final List<JsonObject> wifiRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final List<JsonObject> logRecords = Collections.synchronizedList(new ArrayList<JsonObject>());

	private ServerStandIn(HttpServer server, File dataFile) throws IOException {
		this.server = server;
		this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/youyi";
		this.imgDir = new File(dataFile.getParentFile(), "img");
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		this.data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
	}

	/** Port 0 takes any free port; bound to 127.0.0.1. */
	public static ServerStandIn start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		final ServerStandIn s = new ServerStandIn(server, new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
		server.createContext("/youyi/api/", ex -> s.handle(ex, s::api));
		server.createContext("/youyi/image/", ex -> s.handle(ex, s::image));
		server.createContext("/youyi/sale/", ex -> s.handle(ex, s::page));
		server.start();
		return s;
	}

	/** The value for AppConfig.SERVER, e.g. http://127.0.0.1:PORT/youyi. */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("server stand-in at " + s.baseUrl());
	}

	private interface Handler {
		void run(HttpExchange ex, String name) throws IOException;
	}

	private void handle(HttpExchange ex, Handler h) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			h.run(ex, path.substring(path.lastIndexOf('/') + 1));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject ok(JsonElement d) {
		JsonObject o = new JsonObject();
		o.addProperty("err_code", 0);
		o.addProperty("desc", "ok");
		if (d != null)
			o.add("data", d);
		return o;
	}

	private static JsonObject fail(String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("err_code", 1);
		o.addProperty("desc", desc);
		return o;
	}

	/** Query string and form body (application/x-www-form-urlencoded, UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private void api(HttpExchange ex, String name) throws IOException {
		Map<String, String> p = params(ex);
		boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
		switch (name) {
		case "Sellerlist.ashx":
			sendJson(ex, ok(shopList(p)));
			break;
		case "SellersInfo.ashx": {
			JsonObject shop = shop(str(p, "sellerid"));
			if (shop == null) {
				sendJson(ex, fail("no such seller"));
			} else {
				JsonArray a = new JsonArray();
				a.add(answerShop(shop, null));
				sendJson(ex, ok(a));
			}
			break;
		}
		case "GetNearbyBanners.ashx": {
			JsonElement b = data.getAsJsonObject("banners").get(str(p, "AdvertisementTypeID"));
			sendJson(ex, ok(b == null ? new JsonArray() : b));
			break;
		}
		case "GetNearbySelect.ashx":
			sendJson(ex, ok(data.get("selections")));
			break;
		case "SellerSalesGroup.ashx": {
			String sid = str(p, "sid");
			if (shop(sid) == null) {
				sendJson(ex, fail("no such seller"));
			} else {
				JsonElement g = data.getAsJsonObject("promotions").get(sid);
				sendJson(ex, ok(g == null ? new JsonArray() : g));
			}
			break;
		}
		case "AppSellersWifilist.ashx":
			sendWifiList(ex);
			break;
		case "SellerLastSaleInfo.ashx": {
			JsonObject sale = lastSale(str(p, "mac"));
			sendJson(ex, sale == null ? fail("no sale for this mac") : ok(sale));
			break;
		}
		case "AddSellerRequestWifi.ashx":
			record(ex, get, p, wifiRecords, "sid", "imei", "ssid", "mac");
			break;
		case "AddSellerRequestLog.ashx":
			record(ex, get, p, logRecords, "sid", "imei", "saleid", "readdate");
			break;
		default:
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject shop(String sid) {
		for (JsonElement e : data.getAsJsonArray("shops")) {
			if (e.getAsJsonObject().get("sid").getAsString().equals(sid))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** The shop's fields without the data file's category, plus distance when a point is given. */
	private static JsonObject answerShop(JsonObject shop, Integer distance) {
		JsonObject o = shop.deepCopy();
		o.remove("category");
		if (distance != null)
			o.addProperty("distance", distance);
		return o;
	}

	/** Category "" or "0": all. Sort "2" popularity descending, "3" price ascending, else distance. */
	private JsonArray shopList(Map<String, String> p) {
		final double lat = num(str(p, "latitude"), 0), lng = num(str(p, "longitude"), 0);
		double radius = num(str(p, "radius"), Double.MAX_VALUE);
		String category = str(p, "category");
		String keyword = str(p, "keyword");
		String sort = str(p, "sort");
		int page = Math.max(1, (int) num(str(p, "page"), 1));
		int limit = Math.max(1, (int) num(str(p, "limit"), 20));

		final Map<JsonObject, Integer> dist = new IdentityHashMap<JsonObject, Integer>();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("shops")) {
			JsonObject s = e.getAsJsonObject();
			int d = AppLocation.getDistance(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
			if (d > radius)
				continue;
			if (!category.isEmpty() && !category.equals("0") && !category.equals(s.get("category").getAsString()))
				continue;
			if (!s.get("name").getAsString().contains(keyword))
				continue;
			dist.put(s, d);
			found.add(s);
		}
		Comparator<JsonObject> byDistance = Comparator.comparing(dist::get);
		Comparator<JsonObject> order;
		if (sort.equals("2"))
			order = Comparator.comparingDouble((JsonObject s) -> -s.get("popularity").getAsDouble());
		else if (sort.equals("3"))
			order = Comparator.comparingDouble((JsonObject s) -> s.get("price").getAsDouble());
		else
			order = byDistance;
		found.sort(order.thenComparing(byDistance));

		JsonArray a = new JsonArray();
		for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++)
			a.add(answerShop(found.get(i), dist.get(found.get(i))));
		return a;
	}

	/** Base64 (no line breaks) of the enciphered list, keyed with ApiClient.WIFI_LIST_KETY. */
	private void sendWifiList(HttpExchange ex) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("err_code", 0);
		o.add("data", data.get("wifi"));
		try {
			Field f = Class.forName("com.zalmetor.api.ApiClient").getDeclaredField("WIFI_LIST_KETY");
			f.setAccessible(true);
			byte[] enc = CyptoUtils.encode((String) f.get(null), GSON.toJson(o));
			send(ex, 200, "text/plain; charset=utf-8",
					java.util.Base64.getEncoder().encode(enc));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last listed sale of the shop owning that Wi-Fi MAC (any case). */
	private JsonObject lastSale(String mac) {
		String sid = null;
		for (JsonElement e : data.getAsJsonArray("wifi")) {
			if (e.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(mac))
				sid = e.getAsJsonObject().get("sid").getAsString();
		}
		JsonObject sale = null;
		for (JsonElement e : data.getAsJsonArray("sales")) {
			if (e.getAsJsonObject().get("sid").getAsString().equals(sid))
				sale = e.getAsJsonObject();
		}
		return sale;
	}

	/** POST stores the fields in order; GET answers what was stored. */
	private static void record(HttpExchange ex, boolean get, Map<String, String> p, List<JsonObject> store,
			String... keys) throws IOException {
		if (get) {
			JsonArray a = new JsonArray();
			synchronized (store) {
				for (JsonObject r : store)
					a.add(r);
			}
			sendJson(ex, ok(a));
			return;
		}
		JsonObject r = new JsonObject();
		for (String k : keys)
			r.addProperty(k, p.get(k));
		store.add(r);
		sendJson(ex, ok(null));
	}

	private void image(HttpExchange ex, String name) throws IOException {
		File f = new File(imgDir, name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
	}

	/** /youyi/sale/ID.html for a sale, promotion, banner or selection id, or m+sid for a shop's site. */
	private void page(HttpExchange ex, String name) throws IOException {
		String title = pageTitle(name.replace(".html", ""));
		if (title == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonArray urls = new JsonArray();
		StringBuilder imgs = new StringBuilder();
		for (JsonElement e : data.getAsJsonArray("page_imgs")) {
			String url = baseUrl + "/image/" + e.getAsString();
			urls.add(url);
			imgs.append("<p><img src=\"").append(url).append("\" data-src=\"").append(url).append("\" width=\"160\" onclick=\"preview(this.src)\"></p>\n");
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>\n"
				+ "<script>function preview(u){if(window.__jsbridge__)__jsbridge__.call(JSON.stringify("
				+ "{func:'imagePreview',params:{current:u,urls:" + urls + "}}));}</script></head>\n"
				+ "<body><h3>" + title + "</h3>\n" + imgs + "</body></html>\n";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private String pageTitle(String id) {
		for (JsonElement e : data.getAsJsonArray("shops")) {
			if (("m" + e.getAsJsonObject().get("sid").getAsString()).equals(id))
				return e.getAsJsonObject().get("name").getAsString();
		}
		List<JsonElement> items = new ArrayList<JsonElement>();
		data.getAsJsonArray("sales").forEach(items::add);
		data.getAsJsonArray("selections").forEach(items::add);
		for (Map.Entry<String, JsonElement> t : data.getAsJsonObject("banners").entrySet())
			t.getValue().getAsJsonArray().forEach(items::add);
		for (Map.Entry<String, JsonElement> t : data.getAsJsonObject("promotions").entrySet()) {
			for (JsonElement g : t.getValue().getAsJsonArray())
				g.getAsJsonArray().forEach(items::add);
		}
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			JsonElement key = o.has("pid") ? o.get("pid") : o.get("id");
			if (key.getAsString().equals(id))
				return o.get("title").getAsString();
		}
		return null;
	}
}
