package com.misaza.commons.cache.redis.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisException;

/** Against the two Redis instances, 6379 and 6380, that stubs/start runs. */
public class ShardedJedisClientTest {

	@Test
	public void keysSpreadOverBothShards() throws Exception {
		ShardedJedisClient client = new ShardedJedisClient();
		client.setConfig(new JedisPoolConfig());
		client.setAddress("127.0.0.1:6379,127.0.0.1:6380");
		client.setPrefix("shard");
		client.init();
		Jedis first = new Jedis("127.0.0.1", 6379);
		Jedis second = new Jedis("127.0.0.1", 6380);
		for (int i = 0; i < 20; i++) {
			client.set("k" + i, "value" + i);
		}
		int onFirst = 0;
		int onSecond = 0;
		for (int i = 0; i < 20; i++) {
			boolean a = first.exists("shard_k" + i);
			boolean b = second.exists("shard_k" + i);
			assertTrue(a != b);
			onFirst += a ? 1 : 0;
			onSecond += b ? 1 : 0;
			assertEquals(Long.valueOf(("value" + i).length()), client.strlen("k" + i));
			assertEquals("value" + i, client.get("k" + i));
		}
		assertTrue(onFirst > 0 && onSecond > 0);
		for (int i = 0; i < 20; i++) {
			assertEquals(Long.valueOf(1), client.del("k" + i));
		}
		assertFalse(client.exists("k0"));
		assertTrue(first.keys("shard_k*").isEmpty() && second.keys("shard_k*").isEmpty());

		// a shard that timed out is not lent again with its late reply
		client.set("k0", "value0");
		Thread busy = MisazaJedisClientTest.keepBusy(first.exists("shard_k0") ? 6379 : 6380);
		try {
			client.strlen("k0");
			fail();
		} catch (JedisException e) {
		}
		busy.join();
		assertEquals(Long.valueOf(1), client.del("k0"));
		client.destroy();
	}
}
