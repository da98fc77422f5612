/*
 * Checks that MyJson's parsers answer null rather than failing for a null reply, a non-JSON page,
 * a non-zero or missing err_code, truncated JSON, and data that is an object where a list is
 * expected.
 */
package com.zalmetor.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
