/*
 * Spreads keys across several Redis servers, with the pool built from a comma-separated host:port
 * list. strlen and del each borrow a sharded connection, run the command on the shard that owns
 * the key, and hand the connection back.
 */
package com.misaza.commons.cache.redis.client;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;
import redis.clients.jedis.exceptions.JedisException;

public class ShardedJedisClient extends AbstractJedisClient{

	@Override
	public void init() {
		List<JedisShardInfo> list = new ArrayList<JedisShardInfo>();
		// Each entry must be host:port; an entry without a colon throws
		// ArrayIndexOutOfBoundsException, a non-numeric port throws NumberFormatException, and two
		// entries give two shards.
		for (String address : this.getAddress().split(",")) {
			list.add(new JedisShardInfo(address.split(":")[0], Integer.parseInt(address.split(":")[1])));
		}
		this.pool = new ShardedJedisPool(this.getConfig(), list);

	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public Long strlen(String key) {
		key = buildKey(key);
		ShardedJedis shardedJedis = null;
		try {
			shardedJedis = (ShardedJedis) this.getPool().getResource();
			// The shard is chosen from the key after buildKey, which is the same string the
			// command then sends.
			Jedis jedis = shardedJedis.getShard(key);
			return jedis.strlen(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			shardedJedis = returnBrokenResource(shardedJedis);
			throw new JedisException(e);
		} finally {
			// A resource whose command failed was already handed back as broken.
			returnResource(shardedJedis);
		}
	}

	public Long del(String key) {
		key = buildKey(key);
		ShardedJedis shardedJedis = null;
		try {
			shardedJedis = (ShardedJedis) this.getPool().getResource();
			Jedis jedis = shardedJedis.getShard(key);
			return jedis.del(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			shardedJedis = returnBrokenResource(shardedJedis);
			throw new JedisException(e);
		} finally {
			returnResource(shardedJedis);
		}
	}

	
	
	
}
