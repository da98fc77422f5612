/*
 * Tests the ShopDatabase singleton's history and favourites. History keeps historySize rows, one
 * per shop, newest first. Favourites come in pages of pageSize, newest first, and deleting a
 * favourite leaves the shop's history row. Rows persist across the tests of a run, so each test
 * prefixes its sids with a run id from System.nanoTime, and the favourites test first deletes
 * every existing favourite.
 */
package com.zalmetor.util.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.zalmetor.bean.ShopInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShopDatabaseTest {

	/**
	 * Builds a ShopInfo through Gson with only sid set and name set to n followed by the sid.
	 */
	private static ShopInfo shop(String sid) {
		return new Gson().fromJson("{\"sid\":\"" + sid + "\",\"name\":\"n" + sid + "\"}", ShopInfo.class);
	}

	/** Rows are stamped in whole seconds: waits until the clock's second moves on. */
	private static void nextSecond() throws InterruptedException {
		// Sleeps in 20 ms steps until the whole second changes. For example, called at 12.98 s, it
		// returns at the first check past 13.00 s.
		long s = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == s)
			Thread.sleep(20);
	}

	private static List<String> sids(List<ShopInfo> list) {
		List<String> sids = new ArrayList<String>();
		for (ShopInfo s : list)
			sids.add(s.getSid());
		return sids;
	}

	@Test
	public void historyKeepsOneRowPerShopNewestFirstAndRevisitMovesItUp() throws Exception {
		ShopDatabase db = ShopDatabase.getInstance();
		String run = "h" + System.nanoTime() + "-";
		// historySize + 1 fillers push out anything older, so afterwards the list must be full and
		// capped at historySize.
		for (int i = 0; i < ShopDatabase.historySize + 1; i++)
			db.saveShopHistory(shop(run + "fill" + i));
		db.saveShopHistory(shop(run + "a"));
		nextSecond();
		db.saveShopHistory(shop(run + "b"));
		nextSecond();
		// Saving a again one second later must move its single row to the top rather than add a
		// second row.
		db.saveShopHistory(shop(run + "a"));

		List<String> history = sids(db.getHistoryShopList());
		assertEquals(ShopDatabase.historySize, history.size());
		assertEquals(run + "a", history.get(0));
		assertEquals(run + "b", history.get(1));
		// lastIndexOf matching the first position shows that each sid appears only once.
		assertEquals(1, history.lastIndexOf(run + "b"));
		assertEquals(0, history.lastIndexOf(run + "a"));
	}

	@Test
	public void favouritesPageNewestFirstAndDeletingOneLeavesItsHistory() throws Exception {
		ShopDatabase db = ShopDatabase.getInstance();
		// Deletes page 0 until it comes back empty, so only this test's favourites remain.
		for (List<ShopInfo> page; !(page = db.getFavouriteShopList(0)).isEmpty();)
			for (ShopInfo s : page)
				db.deleteShopFavourtite(s.getSid());
		String run = "f" + System.nanoTime() + "-";
		Set<String> saved = new HashSet<String>();
		for (int i = 0; i < ShopDatabase.pageSize; i++) {
			db.saveShopFavourtite(shop(run + i));
			saved.add(run + i);
		}
		// Saving shop 0 again must not add a row, so pageSize shops plus new make pageSize + 1
		// rows: a full first page and one row on the second.
		db.saveShopFavourtite(shop(run + 0));
		nextSecond();
		// new is saved one second later so that its stamp is the newest and it leads page 0.
		db.saveShopFavourtite(shop(run + "new"));
		saved.add(run + "new");

		List<String> first = sids(db.getFavouriteShopList(0));
		List<String> second = sids(db.getFavouriteShopList(1));
		assertEquals(ShopDatabase.pageSize, first.size());
		assertEquals(run + "new", first.get(0));
		assertEquals(1, second.size());
		Set<String> all = new HashSet<String>(first);
		all.addAll(second);
		assertEquals(saved, all);

		db.saveShopHistory(shop(run + "new"));
		db.deleteShopFavourtite(run + "new");
		// A shop's favourite row and history row are separate, so deleting the favourite leaves
		// the history row.
		assertNull(db.getShopInfo(run + "new", ShopDatabase.TYPE_SHOP_FAVOURITE));
		assertNotNull(db.getShopInfo(run + "new", ShopDatabase.TYPE_SHOP_HISTORY));
		ShopInfo shown = shop(run + 1);
		// checkIsMyFavourite sets the favourite flag and copies the id of the shop's favourite
		// row.
		db.checkIsMyFavourite(shown);
		assertEquals(1, shown.getIsFavourited());
		assertEquals(db.getShopInfo(run + 1, ShopDatabase.TYPE_SHOP_FAVOURITE).getId(), shown.getId());
	}
}
