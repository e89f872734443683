/*
 * Implements the RedisClient operations on top of a Jedis connection pool, which init (left to
 * subclasses) or setPool provides. Each call first turns the caller's key into a namespaced key
 * through buildKey, which puts prefix plus an underscore in front of it. The call then borrows one
 * pooled connection, runs a single command and gives the connection back. String commands pass
 * values to Redis as they are. The methods ending in E, and the generic overloads, encode keys and
 * field names as UTF-8 bytes and convert values to and from bytes with the shared serializer
 * field. Set prefix, serializer and pool before the first command, because keyPrefix is cached on
 * first use and every method reads these shared fields at call time.
 */
package com.misaza.commons.cache.redis.client;

import com.misaza.commons.cache.redis.serializer.JdkSerializationRedisSerializer;
import com.misaza.commons.cache.redis.serializer.RedisSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BinaryJedisCommands;
import redis.clients.jedis.JedisCommands;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.Pool;
import redis.clients.util.SafeEncoder;

/**
 * Every command follows the same pattern. The key is prefixed, a connection is borrowed from the
 * pool, the command is sent, and the connection is handed back in finally. The pooled resource is
 * cast to JedisCommands for String commands and to BinaryJedisCommands for serialized values, so
 * whatever pool is set must hand out objects implementing both interfaces. A connection whose
 * command failed is handed back as broken instead, so the pool closes it.
 */
public abstract class AbstractJedisClient implements RedisClient {

	/**
	 * getClass() is resolved at run time, so log lines carry the name of the concrete subclass
	 * rather than this abstract class.
	 */
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * Only the getter and setter touch this field here; no command method reads it, so it matters
	 * only to code that builds the pool.
	 */
	protected String address;
	/**
	 * Held for whatever builds the pool; no command method reads it, so changing it after the pool
	 * exists has no effect on the commands here.
	 */
	protected JedisPoolConfig config;
	/**
	 * Every command borrows from this pool at call time, so a pool swapped through setPool is used
	 * by the next call. If it is still null, getResource fails inside the try, the
	 * NullPointerException is logged and rethrown as JedisException, and nothing is handed back
	 * because commands is still null.
	 */
	protected Pool<?> pool;
	/**
	 * Defaults to JDK serialization. Values written by the E methods and generic overloads can be
	 * read back only through a serializer that understands the same bytes, so every reader and
	 * writer of a key must share it.
	 */
	protected RedisSerializer<Object> serializer = new JdkSerializationRedisSerializer();
	/**
	 * With the default empty prefix, keyPrefix becomes "_", so key "user" is sent to Redis as
	 * "_user".
	 */
	protected String prefix = "";
	/**
	 * Cached form of prefix plus "_". It stays null until buildKey or getKeyPrefix first runs, and
	 * both methods only fill it when it is null.
	 */
	protected String keyPrefix;
	/**
	 * 为所有的key加上前缀, 前缀不要包含特殊字符
	 * 这个前缀要系统唯一, 所以要设置得非常复杂才好
	 */
	public String getPrefix() {
		// Returns the raw prefix as last set, which can differ from the cached keyPrefix that is
		// actually used once any command has run.
		return prefix;
	}
	public void setPrefix(String prefix) {
		// keyPrefix is not cleared here, so a new value only takes effect if it is set before the
		// first buildKey or getKeyPrefix call; for example, prefix "app" then gives key "k" as
		// "app_k".
		this.prefix = prefix;
	}

	public RedisSerializer<Object> getSerializer() {
		// All serializing methods read this field on each call, so the current serializer decides
		// how both new and existing entries are read.
		return serializer;
	}
	public void setSerializer(RedisSerializer<Object> serializer) {
		// After a swap, entries written earlier with the previous serializer are handed to the new
		// one on read, so callers must choose it before data is stored.
		this.serializer = serializer;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public JedisPoolConfig getConfig() {
		return config;
	}
	public void setConfig(JedisPoolConfig config) {
		this.config = config;
	}
	/**
	 * Raw type, so getResource returns Object and each command casts it. Every command except
	 * append reads the pool through this getter.
	 */
	public Pool getPool() {
		return pool;
	}
	/**
	 * Accepts any Pool; the casts in the commands require that its resources implement
	 * JedisCommands and BinaryJedisCommands.
	 */
	public void setPool(Pool pool) {
		this.pool = pool;
	}

	/**
	 * Nothing in this class calls init, so whoever creates the client must call it before the
	 * first command if the subclass builds the pool there.
	 */
	public abstract void init();

	/**
	 * Returns the string length after appending, as Redis APPEND does; appending "c" to "ab" gives
	 * 3, and a missing key is treated as empty, giving 1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long append(String key, String value) {
		// buildKey runs outside the try, so a blank key throws its own JedisException directly,
		// unwrapped, before any connection is borrowed.
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			// Reads the field directly instead of through getPool, so an override of getPool does
			// not affect this one command.
			commands = (JedisCommands)pool.getResource();
			return commands.append(key, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			// The original failure is kept as the cause, so callers can tell a network error from
			// a server error through getCause.
			throw new JedisException(e);
		} finally {
			// A connection that failed was already handed back as broken, and commands is null
			// then, as it is if getResource itself threw.
			returnResource(commands);
		}
	}

	/**
	 * Redis treats a missing key as 0, so decr on a new key stores and returns -1; a value that is
	 * not an integer makes the server reply with an error, which comes back wrapped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long decr(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.decr(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Subtracts decrement atomically on the server; a negative decrement adds, so decrBy(k, -5) on
	 * 10 gives 15.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long decrBy(String key, long decrement) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.decrBy(key, decrement);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Checks the prefixed key, so a key stored by another client without this prefix is not found.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Boolean exists(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.exists(key);
			
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * expire is in seconds; Redis answers 1 when the timeout was set and 0 when the prefixed key
	 * does not exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long expire(String key, int expire) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.expire(key, expire);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * expireAt is an absolute Unix time in seconds, not a delay; a time in the past makes Redis
	 * delete the key at once.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long expireAt(String key, long expireAt) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.expireAt(key, expireAt);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns null for a missing key; values written by the serializing set overload come back as
	 * their raw bytes decoded as text, so read those with get(key, Class).
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String get(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.get(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Atomically stores value and returns the previous string, or null if the key did not exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getSet(String key, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.getSet(key, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Bit offsets count from the most significant bit of the first byte; an offset past the end of
	 * the value reads as false.
	 */
	@SuppressWarnings("unchecked")
	public Boolean getbit(String key, long offset) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.getbit(key, offset);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * start and end are both inclusive and may be negative to count from the end; on "hello", 0..1
	 * gives "he" and -3..-1 gives "llo".
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getrange(String key, long start, long end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.getrange(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns how many of the given fields existed and were removed; fields that were absent are
	 * not counted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long hdel(String key, String... fields) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hdel(key, fields);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Tests the field inside the prefixed hash; field names themselves are not prefixed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Boolean hexists(String key, String field) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hexists(key, field);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * Returns null when either the hash or the field is missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String hget(String key, String field) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hget(key, field);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * A missing hash and an empty hash both come back as null rather than an empty map, so callers
	 * must check for null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> hgetAll(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			Map<String, String> result = commands.hgetAll(key);
			// Jedis returns an empty map for a missing key; only a non-empty map is returned, and
			// every other case falls through to the null below after finally has handed the
			// connection back.
			if(result!=null && result.size()>0){
				return result;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}
	
	/**
	 * entityClass is not consulted; each value is cast unchecked, so a value of another type
	 * surfaces only when the caller uses it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Map<String, T> hgetAllE(Class<T> entityClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			// The key is UTF-8 via SafeEncoder, as in the String-based Jedis commands, so the
			// binary and String variants reach the same Redis key.
			Map<byte[], byte[]> map = commands.hgetAll(SafeEncoder.encode(key));
			// As in hgetAll, an empty or missing hash yields null rather than an empty map.
			if(map != null&&map.size()!=0){
				Map<String, T> result = new HashMap<String, T>();
				
				// bkey is the very array taken from the map's own key set, so map.get finds it
				// even though byte arrays compare by identity.
				for(byte[] bkey :map.keySet()){
					// Field names are decoded as UTF-8, as the String commands write them.
					result.put(SafeEncoder.encode(bkey), (T)serializer.deserialize(map.get(bkey)));
				}
				return result;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}

	/**
	 * Adds increment to a hash field on the server; a missing field starts at 0, so hincrBy(k,
	 * "n", 3) on a new hash returns 3.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long hincrBy(String key, String field, long increment) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hincrBy(key, field, increment);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns null instead of an empty set when the hash is missing or has no fields.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> hkeys(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			Set<String> result  = commands.hkeys(key);
			if(result!=null&&result.size()>0)
				return result;
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}

	/**
	 * Number of fields in the hash, 0 when the key is missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long hlen(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hlen(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * The list has one entry per requested field, in the same order, with null for each field that
	 * is absent.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> hmget(String key, String... fields) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hmget(key, fields);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * valueClass only fixes the generic type; each value is cast unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <V> List<V> hmgetE(Class<V> valueClass, String key, String... fields) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			// The hash key and the field names are encoded with SafeEncoder (UTF-8), consistent
			// with the String hget and hset methods.
			byte[][] bkeys = new byte[fields.length][];
			// Builds one UTF-8 array per field, so fields[i] lines up with the i-th element of the
			// reply.
			for(int i=0;i<bkeys.length;i++){
				bkeys[i]= SafeEncoder.encode(fields[i]);
			}
			List<byte[]> values  = commands.hmget(SafeEncoder.encode(key), bkeys);
			// Positions are kept: a missing field yields null bytes, which are handed to the
			// serializer as they are, so the result has exactly fields.length entries in request
			// order.
			if(values!=null){
				List<V> result = new ArrayList<V>();
				for(byte[] value : values){
					result.add((V)serializer.deserialize(value));
				}
				return result;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}

	/**
	 * Writes all pairs in one HMSET; Redis replies "OK" and overwrites fields that already exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String hmset(String key, Map<String, String> paramMap) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hmset(key, paramMap);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Values go through the serializer while field names are UTF-8, so hgetE and hmgetE can read
	 * single fields back by plain name.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <V> String hmsetE(String key, Map<String, V> paramMap) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			// byte[] keys hash by identity, which does no harm here: each entry of paramMap yields
			// its own array, and the map is only iterated when the command is built.
			Map<byte[],byte[]> bhash = new HashMap<byte[], byte[]>(paramMap.size());
			for(Map.Entry<String, V> entry:paramMap.entrySet()){
				bhash.put(SafeEncoder.encode(entry.getKey()), serializer.serialize(entry.getValue()));
			}
			return commands.hmset(SafeEncoder.encode(key), bhash);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Redis answers 1 when the field is new and 0 when an existing value was overwritten.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long hset(String key, String field, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hset(key, field, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Writes only if the field is absent; returns 1 when written and 0 when the field already
	 * existed, leaving its value unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long hsetnx(String key, String field, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hsetnx(key, field, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Same rule as hsetnx, but the stored value is the serializer's bytes, so read it with hgetE.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <V> Long hsetnxE(String key, String field, V value) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bhkey = SafeEncoder.encode(field);
			byte[] bvalue = serializer.serialize(value);
			return commands.hsetnx(bkey, bhkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Values come back as text; values stored with the serializing methods should be read with
	 * hvals(Class, key) instead.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> hvals(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.hvals(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * A missing key counts as 0, so the first incr returns 1; a non-integer value makes the server
	 * reply with an error, which is rethrown wrapped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long incr(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.incr(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Atomic on the server; the result is the new value, e.g. incrBy(k, 5) on 10 returns 15.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long incrBy(String key, long increment) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.incrBy(key, increment);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Negative index counts from the tail (-1 is last); an index outside the list returns null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String lindex(String key, long index) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lindex(key, index);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns the new list length, -1 when pivot is not in the list, and 0 when the key does not
	 * exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long linsert(String key, BinaryClient.LIST_POSITION position, String pivot, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.linsert(key, position, pivot, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Length of the list, 0 for a missing key.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long llen(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.llen(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Removes and returns the head element, or null if the list is empty or missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String lpop(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lpop(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Values are pushed to the head one after another, so lpush(k, "a", "b") leaves the list as b,
	 * a; the result is the new length.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long lpush(String key   , String... values) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lpush(key, values);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	@Override
	public Long lpush(String key, List<String> values){
		key = buildKey(key);
		// A null list returns 0 without borrowing a connection, but the key has already been
		// checked, so a blank key still throws first.
		if(values == null)return 0L;
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			// The array is sized to the list, so its element order is the push order, with the
			// last element ending up at the head.
			return commands.lpush(key, values.toArray(new String[values.size()]));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Appends at the tail in list order, so the first element of values comes right after the
	 * existing tail.
	 */
	@Override
	public Long rpush(String key, List<String> values){
		key = buildKey(key);
		// Same early return as the lpush overload: a null list gives 0 and sends nothing.
		if(values == null)return 0L;
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.rpush(key, values.toArray(new String[values.size()]));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Pushes only when the list already exists; on a missing key nothing is created and the reply
	 * is 0.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long lpushx(String key, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lpushx(key, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * start and stop are inclusive and may be negative; 0 and -1 return the whole list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> lrange(String key, long start, long stop) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lrange(key, start, stop);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * count > 0 removes matches from the head, count < 0 from the tail, and 0 removes all of them;
	 * the reply is the number removed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long lrem(String key, long count, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lrem(key, count, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * An index outside the list makes the server reply with an error, which reaches the caller as
	 * a JedisException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String lset(String key, long index, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.lset(key, index, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Keeps only the inclusive range start..stop; ltrim(k, 0, 99) caps the list at its first 100
	 * elements.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String ltrim(String key, long start, long stop) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.ltrim(key, start, stop);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Removes and returns the tail element, or null when the list is empty or missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String rpop(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.rpop(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Members are appended in argument order; returns the new list length.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long rpush(String key, String... members) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.rpush(key, members);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Appends only if the list exists; returns 0 and creates nothing otherwise.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long rpushx(String key, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.rpushx(key, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns how many members were newly added; members already in the set, and duplicate
	 * arguments, are not counted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long sadd(String key, String... members) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.sadd(key, members);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Set size, 0 when missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long scard(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.scard(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * A String value picks this overload over the generic set, so it is stored as plain text
	 * rather than serialized; Redis replies "OK" and clears any existing timeout.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String set(String key, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.set(key, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Stores the serialized entity only if the key is absent; returns 1 when stored and 0 when the
	 * key already existed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Long setnxE(String key, T entity) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(entity);
			return commands.setnx(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns the bit's previous value; setting an offset beyond the current length grows the
	 * value with zero bits.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Boolean setbit(String key, long offset, boolean value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.setbit(key, offset, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * expire is in seconds and is applied in the same command as the write, so the key never
	 * exists without its timeout.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String setex(String key, int expire, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.setex(key, expire, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns 1 when the key was created and 0 when it already existed, leaving the old value.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long setnx(String key, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.setnx(key, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Overwrites from offset on; if the value is shorter than offset it is padded with zero bytes,
	 * and the reply is the new length.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long setrange(String key, long offset, String value) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.setrange(key, offset, value);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Compares member as plain text against the prefixed set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Boolean sismember(String key, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.sismember(key, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Membership is decided by byte equality, so this finds only members whose serialized form is
	 * exactly what saddE stored for an equal object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Boolean sismemberE(String key, E member) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			return commands.sismember(SafeEncoder.encode(key), serializer.serialize(member));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Sorts numerically by default; members that are not numbers make the server reply with an
	 * error, which comes back wrapped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> sort(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.sort(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * sortingParams can switch to alphabetical order, limit the range or change direction; any
	 * pattern it names for BY or GET is not prefixed by this class.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> sort(String key, SortingParams sortingParams) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.sort(key, sortingParams);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Removes and returns a random member, or null when the set is empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String spop(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.spop(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns a random member without removing it, or null when the set is empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String srandmember(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.srandmember(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns how many of the given members were present and removed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long srem(String key, String... members) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.srem(key, members);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Each member is serialized first, so removal matches only members stored with the same bytes,
	 * as saddE writes them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long sremE(String key, E... members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.length][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members[i]);
			}
			return commands.srem(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Legacy counterpart of getrange with the same inclusive, negative-aware indexes.
	 */
	@SuppressWarnings("unchecked")
	public String substr(String key, int start, int end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.substr(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Remaining time in seconds; negative replies mean the key has no timeout or does not exist.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long ttl(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.ttl(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns the Redis type name such as "string", "hash" or "none" for a missing key.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String type(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.type(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * The map is keyed by score, so one call can pass at most one member for each distinct score;
	 * the reply counts only newly added members.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zadd(String key, Map<Double, String> scoreMembers) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zadd(key, scoreMembers);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * An existing member has its score updated and is not counted, so the reply is 0 in that case.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zadd(String key, double score, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zadd(key, score, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Long zcard(String key) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zcard(key);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Both bounds are inclusive; zcount(k, 1, 3) counts members scored 1, 2 and 3.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zcount(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zcount(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * String bounds allow "(" for exclusive limits and "-inf" or "+inf", e.g. "(1" to "+inf"
	 * counts scores above 1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zcount(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zcount(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Adds score to the member's current score, starting from 0 for a new member, and returns the
	 * new score.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Double zincrby(String key, double score, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zincrby(key, score, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Ranks are 0-based, inclusive and ordered by ascending score; 0 and -1 return every member.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrange(String key, long start, long end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrange(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Inclusive score range in ascending order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrangeByScore(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Accepts the same "(" and infinity forms as the String zcount.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrangeByScore(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * offset and count page through the matches, so offset 10 and count 10 return the 11th to 20th
	 * member in the range.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrangeByScore(String key, double min, double max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScore(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrangeByScore(String key, String min, String max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScore(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Tuple pairs each member with its score, in ascending score order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScoreWithScores(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrangeByScoreWithScores(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScoreWithScores(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScoreWithScores(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrangeByScoreWithScores(String key, String min, String max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeByScoreWithScores(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Rank range like zrange, with each member's score included.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrangeWithScores(String key, long start, long end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrangeWithScores(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * 0-based rank by ascending score; null when the member is not in the set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zrank(String key, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrank(key, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns how many of the given members were removed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zrem(String key, String... members) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrem(key, members);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Removes members by inclusive rank; 0 and 0 drop the lowest-scored member.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zremrangeByRank(String key, long start, long stop) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zremrangeByRank(key, start, stop);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Removes members whose score lies in the inclusive range and returns how many were removed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zremrangeByScore(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zremrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Long zremrangeByScore(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zremrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Ranks count from the highest score, so 0 and 0 return the top member.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrevrange(String key, long start, long end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrange(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Arguments are passed on in the order given, and for this reverse range Jedis reads the first
	 * bound as the upper one, so callers pass the high score first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrevrangeByScore(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrevrangeByScore(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScore(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Same bound order as above; offset and count page through the matches from the highest score
	 * down.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrevrangeByScore(String key, double min, double max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScore(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> zrevrangeByScore(String key, String min, String max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScore(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Reverse order with scores; the first bound is again read as the upper one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrevrangeByScoreWithScores(String key, double min, double max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScoreWithScores(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrevrangeByScoreWithScores(String key, String min, String max) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScoreWithScores(key, min, max);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrevrangeByScoreWithScores(String key, double min, double max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScoreWithScores(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrevrangeByScoreWithScores(String key, String min, String max, int offset, int count) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeByScoreWithScores(key, min, max, offset, count);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Reverse rank range with scores; ranks count from the highest score.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Tuple> zrevrangeWithScores(String key, long start, long end) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrangeWithScores(key, start, end);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * 0-based rank counted from the highest score; null when the member is absent.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long zrevrank(String key, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zrevrank(key, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Returns null when the member or the key is missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Double zscore(String key, String member) {
		key = buildKey(key);
		JedisCommands commands = null;
		try {
			commands = (JedisCommands)this.getPool().getResource();
			return commands.zscore(key, member);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * Shuts down the pool; any command after this fails in getResource and reaches its caller as a
	 * JedisException.
	 */
	@SuppressWarnings("unchecked")
	public void destroy(){
		this.getPool().destroy();
	}

	/**
	 * A missing field gives null bytes, which go to the serializer as they are; the result is cast
	 * unchecked to T.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T hgetE(Class<T> entityClass,String key, String field) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bhkey = SafeEncoder.encode(field);
			return (T)serializer.deserialize(commands.hget(bkey, bhkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Pairs with set(String, T) and setex(String, int, T): the raw bytes of the prefixed key are
	 * handed to the serializer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key,Class<T> entityClass) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (T)serializer.deserialize(commands.get(bkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * A String value resolves to hset(String, String, String) instead, so only non-String values
	 * reach this method and get serialized.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Long hset(String key, String field, T value) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bhkey = SafeEncoder.encode(field);
			byte[] bvalue = serializer.serialize(value); 
			return commands.hset(bkey, bhkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Entries that deserialize to null are left out, so the list can be shorter than the number of
	 * fields; a missing hash gives an empty list here, not null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> hvals(Class<T> entityClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			Collection<byte[]> values = commands.hvals(bkey);
			if(values!=null){
				List<T> result = new ArrayList<T>();
				for(byte[] bs : values){
					T entity = (T)serializer.deserialize(bs) ;
					if(entity!=null)result.add(entity);
				}
				return result;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}

	/**
	 * Overload resolution sends String values to set(String, String), so only other types are
	 * serialized here; the reply is "OK".
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> String set(String key, T entity) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(entity);
			return commands.set(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}

	/**
	 * Same choice of overload as set: a String entity goes to the plain setex.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> String setex(String key, int expire, T entity) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(entity);
			return commands.setex(bkey, expire, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Negative index counts from the tail; an index outside the list gives null bytes to the
	 * serializer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E lindexE(Class<E> memberClass,String key, int index) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (E)serializer.deserialize(commands.lindex(bkey, index));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Removes the head element and deserializes it; an empty list gives null bytes to the
	 * serializer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E lpopE(Class<E> memberClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (E)serializer.deserialize(commands.lpop(bkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Serialized in argument order and pushed to the head one by one, so the last member ends up
	 * first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long lpushE(String key, E... members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.length][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members[i]);
			}
			return commands.lpush(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * members is first used inside the try, so a null list fails there; it surfaces as a
	 * JedisException, and the borrowed connection goes back as broken.
	 */
	@Override
	public <E> Long lpushLE(String key, List<E> members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.size()][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members.get(i));
			}
			return commands.lpush(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * Pushes only if the list already exists; returns 0 otherwise.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long lpushxE(String key, E member) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(member);
			return commands.lpushx(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Appends the serialized members in argument order and returns the new length.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long rpushE(String key, E... members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.length][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members[i]);
			}
			return commands.rpush(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Same as rpushE, taking a List; the list order is the append order.
	 */
	@Override
	public <E> Long rpushLE(String key, List<E> members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.size()][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members.get(i));
			}
			return commands.rpush(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * A String member resolves to rpushx(String, String), so only non-String members are
	 * serialized here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long rpushx(String key, E member) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(member);
			return commands.rpushx(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * Replaces the element at index with the serialized member; an out-of-range index makes the
	 * server reply with an error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> String lsetE(String key, int index, E member) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[] bvalue = serializer.serialize(member);
			return commands.lset(bkey, index, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * The int indexes widen to long for Jedis; an empty or missing list yields null rather than an
	 * empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> List<E> lrangeE(Class<E> memberClass, String key, int start, int end) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			List<byte[]> bvalue = commands.lrange(bkey, start, end);
			if(bvalue!=null&&bvalue.size()!=0){
				List<E> list = new ArrayList<E>();
				for(byte[] bs:bvalue){
					list.add((E)serializer.deserialize(bs));
				}
				return list;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}
	/**
	 * Removes the tail element and deserializes it; an empty list gives null bytes to the
	 * serializer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E rpopE(Class<E> memberClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (E)serializer.deserialize(commands.rpop(bkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Returns the count of new members; two members that serialize to the same bytes are stored
	 * once.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Long saddE(String key, E... members) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			byte[][] bvalue = new byte[members.length][];
			for(int i=0;i<bvalue.length;i++){
				bvalue[i]=serializer.serialize(members[i]);
			}
			return commands.sadd(bkey, bvalue);
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Members are collected by Java equality, so distinct stored byte values that deserialize to
	 * equal objects collapse into one, and the set can be smaller than SCARD; an empty or missing
	 * set gives null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> Set<E> smembersE(Class<E> memberClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			Set<byte[]> bvalue = commands.smembers(bkey);
			if(bvalue!=null&&bvalue.size()!=0){
				Set<E> set = new HashSet<E>();
				for(byte[] bs:bvalue){
					set.add((E)serializer.deserialize(bs));
				}
				return set;
			}
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
		return null;
	}
	/**
	 * Removes a random member and returns it deserialized; null bytes go to the serializer when
	 * the set is empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E spopE(Class<E> memberClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (E)serializer.deserialize(commands.spop(bkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	/**
	 * Returns a random member without removing it; an empty set gives null bytes to the
	 * serializer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E srandmember(Class<E> memberClass, String key) {
		key = buildKey(key);
		BinaryJedisCommands commands = null;
		try {
			commands = (BinaryJedisCommands)this.getPool().getResource();
			byte[] bkey = SafeEncoder.encode(key);
			return (E)serializer.deserialize(commands.srandmember(bkey));
		} catch (Exception e) {
			log.error("redis error ", e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		} finally {
			returnResource(commands);
		}
	}
	
	/**
	 * Every command passes through here first. It rejects null, empty and whitespace-only keys,
	 * and otherwise returns keyPrefix followed by the key.
	 */
	protected String buildKey(String key) {
		if (StringUtils.isBlank(key))
			throw new JedisException("key is null");
		// Once cached, prefix is no longer read, so later setPrefix calls do not change the keys
		// produced here.
		if (keyPrefix != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(keyPrefix).append(key);
			return sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			// keyPrefix 只在首次调用时生成并缓存，之后修改 prefix 不再生效
			keyPrefix = sb.append(prefix).append("_").toString();
			// sb already holds prefix and "_", so with prefix "app" and key "k" the cache becomes
			// "app_" and the result is "app_k".
			sb.append(key);
			return sb.toString();
		}
	}

	/**
	 * Hands a connection whose command failed back to the pool as broken, so that it is closed
	 * and not lent again. Gives null, so that finally does not hand it back a second time.
	 */
	@SuppressWarnings("unchecked")
	protected <R> R returnBrokenResource(R resource) {
		// Null when getResource itself failed, so there is nothing to report to the pool.
		if (resource != null) {
			this.getPool().returnBrokenResource(resource);
		}
		// Every caller assigns this null back to its local variable, which makes the finally block
		// skip the normal return.
		return null;
	}

	/**
	 * Hands a borrowed connection back to the pool; nothing if none is held.
	 */
	protected void returnResource(Object resource) {
		// Also called on the success path and after a failure; the null check makes it a no-op
		// once the connection was handed back as broken.
		if (resource != null) {
			this.getPool().returnResourceObject(resource);
		}
	}

	/**
	 * 获取不包含前缀的key名字
	 */
	protected String getOriginalKey(String key) {
		// Cuts off as many leading characters as keyPrefix has, without checking that they match;
		// with keyPrefix "app_", "app_k" gives "k". Call it only after keyPrefix has been built,
		// on keys that carry that prefix.
		if (StringUtils.isBlank(key)) throw new JedisException("key is null");
		return key.substring(String.valueOf(keyPrefix).length());
	}

	/**
	 * Fills the same cache as buildKey, so calling it before setPrefix fixes the keys to the
	 * prefix value at that moment.
	 */
	public String getKeyPrefix() {
		if (keyPrefix == null) {
			keyPrefix = prefix + "_";
		}
		return keyPrefix;
	}
	
}
