/*
 * Exercises MisazaJedisClient against a live Redis and checks its results through a plain Jedis
 * connection that sees the raw keys. Before each test, every t_* key is deleted and a fresh client
 * with prefix t is built; after each test, that client is destroyed. The tests cover key prefixing
 * across string, hash, list, set, sorted-set, sort and rename commands. They also cover serialized
 * values, expiry, scripting and pub/sub. Finally, they check that commands still succeed after a
 * connection timed out, quit or switched database.
 */
package com.misaza.commons.cache.redis.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misaza.commons.cache.redis.util.MisazaSortingParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.exceptions.JedisException;

/** Against the Redis on 127.0.0.1:6379 that stubs/start runs; every key lands as t_<key>. */
public class MisazaJedisClientTest {

	/** Keeps Redis busy for 2.5 s, past the pool's 2 s socket timeout. */
	static final String BUSY = "local t = redis.call('TIME') local s = t[1] * 1000000 + t[2] "
			+ "repeat t = redis.call('TIME') until t[1] * 1000000 + t[2] - s > 2500000 return 1";

	/** Runs BUSY on the Redis at port from another connection, and returns once it has begun. */
	static Thread keepBusy(final int port) throws InterruptedException {
		// The script runs on its own connection in another thread, so the server is busy while the
		// client's own connections stay free.
		Thread busy = new Thread(new Runnable() {
			public void run() {
				Jedis other = new Jedis("127.0.0.1", port);
				other.connect();
				other.eval(BUSY, 0);
				other.disconnect();
			}
		});
		busy.start();
		// A 200 ms pause gives the script time to start before the caller sends its command.
		Thread.sleep(200);
		return busy;
	}

	/**
	 * Rebuilt before each test by fresh().
	 */
	private MisazaJedisClient client;
	/**
	 * Raw connection on database 0, used to prepare and inspect keys under their full t_ names.
	 */
	private Jedis jedis = new Jedis("127.0.0.1", 6379);

	@Before
	public void fresh() {
		// Removes leftovers of earlier runs so counts and list contents start from nothing.
		for (String key : jedis.keys("t_*")) {
			jedis.del(key);
		}
		client = new MisazaJedisClient();
		client.setConfig(new JedisPoolConfig());
		client.setAddress("127.0.0.1:6379");
		client.setPrefix("t");
		// init runs after config, address and prefix are set.
		client.init();
	}

	@After
	public void close() {
		// Each test's client is destroyed so its pool does not outlive the test.
		client.destroy();
		jedis.disconnect();
	}

	@Test
	public void sortByAndGetOnAFreshClient() {
		// the patterns are built before the client has built any key
		MisazaSortingParams byWeight = new MisazaSortingParams(client);
		// The pattern is given without the prefix even though the raw keys are t_weight_N.
		byWeight.by("weight_*");
		MisazaSortingParams names = new MisazaSortingParams(client);
		names.get("name_*");
		jedis.rpush("t_ids", "1", "2", "3");
		jedis.mset("t_weight_1", "30", "t_weight_2", "10", "t_weight_3", "20", "t_name_1", "a", "t_name_2", "b", "t_name_3", "c");
		// Weights 30, 10 and 20 for ids 1, 2 and 3 sort ascending to 2 (10), 3 (20), 1 (30).
		assertEquals(Arrays.asList("2", "3", "1"), client.sort("ids", byWeight));
		// With GET and no BY, the ids sort numerically as 1, 2, 3, giving names a, b and c.
		assertEquals(Arrays.asList("a", "b", "c"), client.sort("ids", names));
		// Descending weight gives 1, 3, 2; limit 0, 2 keeps ids 1 and 3, whose names are a and c.
		assertEquals(Arrays.asList("a", "c"), client.sort("ids", new MisazaSortingParams(client).by("weight_*").desc().limit(0, 2).get("name_*")));
		// alpha compares the ids as strings, and desc gives 3, 2, 1.
		assertEquals(Arrays.asList("3", "2", "1"), client.sort("ids", new MisazaSortingParams(client).alpha().desc()));
		// nosort with a destination stores the list in its original order under t_copy and returns
		// its length, 3.
		assertEquals(Long.valueOf(3), client.sort("ids", new MisazaSortingParams(client).nosort(), "copy"));
		assertEquals(Arrays.asList("1", "2", "3"), jedis.lrange("t_copy", 0, -1));
	}

	@Test
	public void stringsUnderThePrefix() {
		assertEquals("OK", client.set("s", "ab"));
		assertEquals("ab", jedis.get("t_s"));
		// append returns the new length: "ab" plus "cd" is 4 characters.
		assertEquals(Long.valueOf(4), client.append("s", "cd"));
		// getrange ends are inclusive, so positions 1 and 2 of "abcd" are "bc".
		assertEquals("bc", client.getrange("s", 1, 2));
		assertEquals("abcd", client.getSet("s", "x"));
		// setnx returns 0 because s already exists.
		assertEquals(Long.valueOf(0), client.setnx("s", "y"));
		// n starts missing, so the steps give 0 + 5 = 5, then 5 − 2 = 3, then 3 + 1 = 4.
		assertEquals(Long.valueOf(5), client.incrBy("n", 5));
		assertEquals(Long.valueOf(3), client.decrBy("n", 2));
		assertEquals(Long.valueOf(4), client.incr("n"));
		client.mset("m1", "1", "m2", "2");
		// A missing key yields null in its own slot of the mget result.
		assertEquals(Arrays.asList("1", "2", null), client.mget("m1", "m2", "m3"));
		assertEquals("string", client.type("s"));
	}

	@Test
	public void hashesListsAndSets() {
		Map<String, String> hash = new HashMap<String, String>();
		hash.put("a", "1");
		hash.put("b", "2");
		client.hmset("h", hash);
		// hset returns 1 only for a field that was not there before.
		assertEquals(Long.valueOf(1), client.hset("h", "c", "3"));
		assertEquals("3", jedis.hget("t_h", "c"));
		// hincrBy adds to the stored "1": 1 + 11 = 12.
		assertEquals(Long.valueOf(12), client.hincrBy("h", "a", 11));
		assertEquals(Arrays.asList("12", "2"), client.hmget("h", "a", "b"));
		assertEquals(Long.valueOf(1), client.hdel("h", "b"));
		assertEquals(new HashSet<String>(Arrays.asList("a", "c")), client.hkeys("h"));
		assertEquals(Long.valueOf(2), client.hlen("h"));

		client.rpush("l", "b", "c");
		client.lpush("l", "a");
		// lpush puts a in front of the b and c pushed earlier.
		assertEquals(Arrays.asList("a", "b", "c"), jedis.lrange("t_l", 0, -1));
		assertEquals("b", client.lindex("l", 1));
		assertEquals("a", client.lpop("l"));
		assertEquals("c", client.rpop("l"));
		assertEquals(Long.valueOf(1), client.llen("l"));

		client.sadd("s1", "a", "b", "c");
		client.sadd("s2", "b", "c", "d");
		assertTrue(jedis.sismember("t_s1", "a"));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c", "d")), client.sunion("s1", "s2"));
		assertEquals(new HashSet<String>(Arrays.asList("b", "c")), client.sinter("s1", "s2"));
		// sdiff keeps the members of s1 that s2 lacks.
		assertEquals(Collections.singleton("a"), client.sdiff("s1", "s2"));
		// sinterstore writes {b, c} under the prefixed destination and returns its size.
		assertEquals(Long.valueOf(2), client.sinterstore("both", "s1", "s2"));
		assertEquals(Long.valueOf(2), client.scard("both"));

		client.zadd("z", 3, "c");
		client.zadd("z", 1, "a");
		client.zadd("z", 2, "b");
		assertEquals(Double.valueOf(2), jedis.zscore("t_z", "b"));
		// zrange orders by score, not by insertion: scores 1, 2 and 3 give a, b, c.
		assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(client.zrange("z", 0, -1)));
		assertEquals(Arrays.asList("c", "b"), new ArrayList<String>(client.zrevrange("z", 0, 1)));
		// zcount bounds are inclusive, so scores 2 and 3 both count.
		assertEquals(Long.valueOf(2), client.zcount("z", 2, 3));
		assertEquals(Long.valueOf(0), client.zrank("z", "a"));
		// b's score of 2 plus 5 gives 7.
		assertEquals(Double.valueOf(7), client.zincrby("z", 5, "b"));
	}

	@Test
	public void listAndRenameMovesStayUnderThePrefix() {
		client.rpush("src", "a", "b");
		// rpoplpush moves the tail element b, and both the source and the destination are
		// prefixed.
		assertEquals("b", client.rpoplpush("src", "dst"));
		assertEquals(Arrays.asList("b"), jedis.lrange("t_dst", 0, -1));
		client.rpushE("osrc", 5);
		// The E variants move serialized values, and the Integer comes back through
		// deserialization.
		assertEquals(Integer.valueOf(5), client.rpoplpushE(Integer.class, "osrc", "odst"));
		assertEquals(Long.valueOf(1), jedis.llen("t_odst"));
		client.set("r1", "v");
		assertEquals("OK", client.rename("r1", "r2"));
		// renamenx returns 1 because r3 does not exist yet.
		assertEquals(Long.valueOf(1), client.renamenx("r2", "r3"));
		assertEquals("v", jedis.get("t_r3"));
	}

	@Test
	public void connectionsThatFailedQuitOrSwitchedDatabaseAreNotLentAgain() throws Exception {
		// Running the busy script on the client's own connection makes that call time out.
		final String sha = client.scriptLoad(BUSY);
		try {
			client.evalsha(sha);
			fail();
		} catch (JedisException e) {
		}
		// Once the script has ended, the next command succeeds.
		assertEquals("OK", client.set("after", "1"));
		// Another connection now keeps Redis busy, so the client's get times out instead.
		Thread busy = keepBusy(6379);
		try {
			client.get("after");
			fail();
		} catch (JedisException e) {
		}
		// Waits for the script to finish before the next command.
		busy.join();
		// This succeeding shows the timed-out connection was not lent again with its late reply
		// still pending.
		assertEquals("OK", client.set("again", "2"));

		// quit closes the connection it ran on, yet the following get still succeeds.
		assertEquals("OK", client.quit());
		assertEquals("1", client.get("after"));
		// select(1) is not carried onto later commands: the next set still lands in database 0,
		// where the raw connection sees t_db.
		assertEquals("OK", client.select(1));
		client.set("db", "0");
		assertEquals("0", jedis.get("t_db"));
	}

	@Test
	public void serializedValues() {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("北京", "x"));
		// The list goes through Java serialization and is stored under the prefixed key.
		client.set("o", list);
		assertEquals(list, client.get("o", ArrayList.class));
		// A missing key reads back as null, not as an error.
		assertNull(client.get("none", ArrayList.class));
		client.hset("oh", "f", Integer.valueOf(7));
		assertEquals(Integer.valueOf(7), client.hgetE(Integer.class, "oh", "f"));
		client.rpushE("ol", 1, 2);
		client.lpushE("ol", 0);
		// lpushE puts 0 in front of the 1 and 2 already pushed.
		assertEquals(Arrays.asList(0, 1, 2), client.lrangeE(Integer.class, "ol", 0, -1));
		assertEquals(Integer.valueOf(2), client.rpopE(Integer.class, "ol"));
		client.saddE("os1", 1L, 2L);
		client.saddE("os2", 2L, 3L);
		// The set operations compare deserialized Long values: the union is {1, 2, 3}, the
		// intersection {2} and the difference {1}.
		assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L)), client.sunionE(Long.class, "os1", "os2"));
		assertEquals(Collections.singleton(2L), client.sinterE(Long.class, "os1", "os2"));
		assertEquals(Collections.singleton(1L), client.sdiffE(Long.class, "os1", "os2"));
		assertTrue(client.sismemberE("os1", 1L));
	}

	@Test
	public void keysAndExpiry() {
		client.set("e1", "1");
		client.set("e2", "2");
		// keys takes the unprefixed pattern but returns full raw names, t_ included.
		assertEquals(new HashSet<String>(Arrays.asList("t_e1", "t_e2")), client.keys("e*"));
		// A key without an expiry has a negative ttl.
		assertTrue(client.ttl("e1") < 0);
		assertEquals(Long.valueOf(1), client.expire("e1", 50));
		long ttl = jedis.ttl("t_e1");
		// The expiry is 50 s, and the 10 s margin covers time passing.
		assertTrue(ttl > 40 && ttl <= 50);
		// persist removes the expiry again.
		assertEquals(Long.valueOf(1), client.persist("e1"));
		assertTrue(client.ttl("e1") < 0);
		// del returns the number of keys removed, here 2.
		assertEquals(Long.valueOf(2), client.del("e1", "e2"));
		assertFalse(client.exists("e1"));
	}

	@Test
	public void evalAndPubSub() throws Exception {
		// A Lua integer result comes back as a Long.
		assertEquals(Long.valueOf(2), client.eval("return 1 + 1"));
		// Keys given to eval are not prefixed: t_k goes in as KEYS[1] and comes back unchanged.
		assertEquals("t_k", client.eval("return KEYS[1]", Arrays.asList("t_k"), new ArrayList<String>()));
		// Lets the publisher wait until the subscription is active, since subscribe blocks its own
		// thread.
		final CountDownLatch subscribed = new CountDownLatch(1);
		final List<String> received = new ArrayList<String>();
		final JedisPubSub listener = new JedisPubSub() {
			public void onMessage(String channel, String message) {
				received.add(channel + ":" + message);
				// Unsubscribing after the first message ends the blocking subscribe so the thread
				// can finish.
				unsubscribe();
			}
			public void onSubscribe(String channel, int count) {
				subscribed.countDown();
			}
			public void onPMessage(String pattern, String channel, String message) {
			}
			public void onUnsubscribe(String channel, int count) {
			}
			public void onPUnsubscribe(String pattern, int count) {
			}
			public void onPSubscribe(String pattern, int count) {
			}
		};
		Thread thread = new Thread(new Runnable() {
			public void run() {
				client.subscribe(listener, "news");
			}
		});
		thread.start();
		assertTrue(subscribed.await(5, TimeUnit.SECONDS));
		// publish returns the number of subscribers that received the message, here 1.
		assertEquals(Long.valueOf(1), client.publish("news", "hello"));
		// The 5 s cap keeps a lost message from hanging the test.
		thread.join(5000);
		assertEquals(Arrays.asList("news:hello"), received);
	}
}
