/*
 * Runs PerpetualCacheImpl against a live Redis. It checks that values round-trip through get and
 * that each key is stored as a hash under the uc_ prefix. It also checks that the expiry set by
 * the first put is not raised by later puts.
 */
package com.misaza.commons.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Against the Redis on 127.0.0.1:6379 that stubs/start runs. */
public class PerpetualCacheImplTest {

	@Test
	public void putAndGetWithExpirySetOnce() {
		Jedis jedis = new Jedis("127.0.0.1", 6379);
		// Clears the stored key so the first put starts fresh and sets the expiry.
		jedis.del("uc_pc-test");
		// no Spring context here: the client is built from redis.default.address
		Cache cache = new PerpetualCacheImpl(100);
		ArrayList<String> value = new ArrayList<String>(Arrays.asList("a", "北京"));
		cache.put("pc-test", value);
		assertEquals(value, cache.get("pc-test"));
		assertTrue(jedis.hexists("uc_pc-test", "uc"));
		long ttl = jedis.ttl("uc_pc-test");
		// The constructor's 100 is the expiry in seconds; a 10 s margin allows for time passing
		// since the put.
		assertTrue(ttl > 90 && ttl <= 100);
		// This put's own 1000 does not extend the key: the ttl stays at or below the original 100.
		cache.put("pc-test", "b", 1000);
		assertEquals("b", cache.get("pc-test"));
		assertTrue(jedis.ttl("uc_pc-test") <= 100);
		// A key never stored reads back as null.
		assertNull(cache.get("pc-missing"));
		jedis.disconnect();
	}
}
