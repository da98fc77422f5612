package com.zalmetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmetor.bean.ShopPromotionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyJsonTest {

	@Test
	public void badRepliesGiveNull() {
		MyJson json = new MyJson();
		assertNull(json.getShopList(null));
		assertNull(json.getShopList("<html>502 Bad Gateway</html>"));
		assertNull(json.parseNearbyBanners("{\"err_code\":1,\"desc\":\"no\",\"data\":[]}"));
		assertNull(json.parseNearbyBanners("{\"desc\":\"no err_code\",\"data\":[]}"));
		assertNull(json.parseShopPromotions("{\"err_code\":0,\"data\":[[{\"pid\":\"1\"}]"));
		assertNull(json.parseShopPromotions("{\"err_code\":0,\"data\":{\"pid\":\"1\"}}"));
	}

	@Test
	public void promotionsKeepTheirGroupsInOrder() {
		List<ArrayList<ShopPromotionInfo>> groups = new MyJson().parseShopPromotions("{\"err_code\":0,\"desc\":\"ok\",\"data\":["
				+ "[{\"pid\":\"6001\",\"title\":\"a\"},{\"pid\":\"6002\",\"title\":\"b\"}],"
				+ "[{\"pid\":\"6003\",\"title\":\"c\"}],"
				+ "[{\"pid\":\"6004\",\"title\":\"d\"},{\"pid\":\"6005\",\"title\":\"e\"}]]}");
		assertEquals(3, groups.size());
		assertEquals("6001 6002", pids(groups.get(0)));
		assertEquals("6003", pids(groups.get(1)));
		assertEquals("6004 6005", pids(groups.get(2)));
		assertEquals("d", groups.get(2).get(0).getTitle());
	}

	private static String pids(List<ShopPromotionInfo> group) {
		StringBuilder sb = new StringBuilder();
		for (ShopPromotionInfo p : group)
			sb.append(sb.length() > 0 ? " " : "").append(p.getPid());
		return sb.toString();
	}
}
