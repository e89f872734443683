/*
 * Declares Redis operations on strings, hashes, lists, sets and sorted sets, each named after the
 * Redis command it stands for, with keys and values passed as String. Methods with an E suffix or
 * a Class argument carry arbitrary objects instead, and the Class names the type to return. Each
 * method stands alone; the interface requires no order of calls.
 */
package com.misaza.commons.cache.redis.client;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.Tuple;

/**
 * Redis客户端java api
 */
public interface RedisClient {

	Long append(String key, String value);
	
	Long decr(String key);
	
	Long decrBy(String key, long integer);

	Boolean exists(String key);

	/**
	 * The lifetime is relative, in seconds; expireAt instead takes an absolute Unix time in
	 * seconds.
	 */
	Long expire(String key, int seconds);

	Long expireAt(String key, long unixTime);

	String get(String key);

	String getSet(String key, String value);
	
	/**
	 * Offsets are inclusive at both ends and may be negative to count from the end, as in Redis
	 * GETRANGE.
	 */
	String getrange(String key, long startOffset, long endOffset);

	Long hdel(String key, String... field);

	Boolean hexists(String key, String field);

	String hget(String key, String field);

	Map<String, String> hgetAll(String key);
	
	<T> Map<String, T> hgetAllE(Class<T> clazz, String key);

	/**
	 * As in Redis HINCRBY, a missing field starts at 0, and the new total is returned.
	 */
	Long hincrBy(String key, String field, long value);
	
	Set<String> hkeys(String key);
			
	Long hlen(String key);

	List<String> hmget(String key, String... field);

	<V> List<V> hmgetE(Class<V> clazz, String key, String... field);

	String hmset(String key, Map<String, String> hash);

	<V> String hmsetE(String key, Map<String, V> hash);

	/**
	 * As in Redis HSET, returns 1 when the field is created and 0 when an existing field is
	 * overwritten.
	 */
	Long hset(String key, String field, String value);
	
	/**
	 * Sets the field only if it is absent, returning 1 when set and 0 when left unchanged.
	 */
	Long hsetnx(String key, String field, String value);
	
	<V> Long hsetnxE(String key, String field, V value);

	List<String> hvals(String key);
	
	Long incr(String key);
	
	Long incrBy(String key, long integer);

	String lindex(String key, long index);

	Long linsert(String key, BinaryClient.LIST_POSITION where, String pivot, String value);

	Long llen(String key);

	String lpop(String key);

	Long lpush(String key, String... string);

	Long lpush(String key, List<String> string);

	Long rpush(String key, List<String> string);
	
	Long lpushx(String key, String string);

	/**
	 * End is inclusive, and negative indexes count from the tail, so 0 and -1 span the whole list.
	 */
	List<String> lrange(String key, long start, long end);

	/**
	 * As in Redis LREM, a count above 0 removes matches from the head, below 0 from the tail, and
	 * 0 removes every match.
	 */
	Long lrem(String key, long count, String value);

	String lset(String key, long index, String value);

	/**
	 * Keeps only the inclusive range start to end, so 0 and 99 keep the first hundred elements.
	 */
	String ltrim(String key, long start, long end);

	String rpop(String key);

	Long rpush(String key, String... string);

	Long rpushx(String key, String string);

	Long sadd(String key, String... member);

	Long scard(String key);
	
	String set(final String key, final String value);
	
	<T> Long setnxE(final String key, final T value);
	
	Boolean setbit(String key, long offset, boolean value);
	
	String setex(final String key, final int seconds, final String value);
	
	/**
	 * Returns 1 when the key was set and 0 when it already existed.
	 */
	Long setnx(final String key, final String value);
	
	Long setrange(String key, long offset, String value);

	Boolean sismember(String key, String member);
	
	<E> Boolean sismemberE(String key, E member);

	List<String> sort(String key);

	List<String> sort(String key, SortingParams sortingParameters);

	String spop(String key);

	String srandmember(String key);

	Long srem(String key, String... member);
	
	<E> Long sremE(String key, E... member);

	/**
	 * Seconds left before the key expires; the value is negative when the key has no expiry or
	 * does not exist, and PerpetualCacheImpl uses this to decide whether to set one.
	 */
	Long ttl(String key);

	String type(String key);

	/**
	 * Scores are the map keys, so one call cannot add two members with the same score.
	 */
	Long zadd(String key, Map<Double, String> scoreMembers);
	
	Long zadd(String key, double score, String member);

	Long zcard(String key);

	Long zcount(String key, double min, double max);

	/**
	 * String bounds accept Redis range syntax, such as a leading ( for an exclusive bound, or -inf
	 * and +inf.
	 */
	Long zcount(String key, String min, String max);

	Double zincrby(String key, double score, String member);

	Set<String> zrange(String key, long start, long end);

	Set<String> zrangeByScore(String key, double min, double max);

	Set<String> zrangeByScore(String key, String min, String max);

	/**
	 * offset and count page through the score-ordered matches, so offset 20 and count 10 give
	 * matches 21 to 30.
	 */
	Set<String> zrangeByScore(String key, double min, double max, int offset, int count);

	Set<String> zrangeByScore(String key, String min, String max, int offset, int count);

	Set<Tuple> zrangeByScoreWithScores(String key, double min, double max);

	Set<Tuple> zrangeByScoreWithScores(String key, String min, String max);

	Set<Tuple> zrangeByScoreWithScores(String key, double min, double max, int offset, int count);

	Set<Tuple> zrangeByScoreWithScores(String key, String min, String max, int offset, int count);

	Set<Tuple> zrangeWithScores(String key, long start, long end);

	/**
	 * The rank is 0-based in ascending score order; zrevrank counts from the highest score
	 * instead.
	 */
	Long zrank(String key, String member);

	Long zrem(String key, String... member);

	Long zremrangeByRank(String key, long start, long end);

	Long zremrangeByScore(String key, double start, double end);

	Long zremrangeByScore(String key, String start, String end);

	Set<String> zrevrange(String key, long start, long end);

	/**
	 * Reverse variants take max before min, the opposite order to zrangeByScore.
	 */
	Set<String> zrevrangeByScore(String key, double max, double min);

	Set<String> zrevrangeByScore(String key, String max, String min);

	Set<String> zrevrangeByScore(String key, double max, double min, int offset, int count);

	Set<String> zrevrangeByScore(String key, String max, String min, int offset, int count);

	Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min);

	Set<Tuple> zrevrangeByScoreWithScores(String key, String max, String min);

	Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min, int offset, int count);

	Set<Tuple> zrevrangeByScoreWithScores(String key, String max, String min, int offset, int count);

	Set<Tuple> zrevrangeWithScores(String key, long start, long end);
	
	Long zrevrank(String key, String member);

	Double zscore(String key, String member);
	
	// ----------------------支持泛型方法----------------------------//
	
	<T> T hgetE(Class<T> clazz, String key, String field);
	
	<T> T get(final String key,final Class<T> clazz);
	
	<T> Long hset(String key, String field, T value);
	
	<T> List<T> hvals(Class<T> clazz, String key);
	
	<T> String set(final String key, final T value);
	
	<T> String setex(final String key, final int seconds, final T value);
	
	<E> E lindexE(Class<E> clazz, String key, int index);
	
	<E> E lpopE(Class<E> clazz, String key);
	
	<E> Long lpushE(String key, E... values);

	<E> Long lpushLE(String key, List<E> valeus);
	
	<E> Long lpushxE(String key, E value);

	<E> Long rpushE(String key, E... values);

	<E> Long rpushLE(String key, List<E> valeus);
	
	<E> Long rpushx(String key, E value);
	
	<E> String lsetE(String key, int index, E value);
	
	<E> List<E> lrangeE(Class<E> clazz, String key, int start, int end);
	
	<E> E rpopE(Class<E> clazz, String key);

	<E> Long saddE(String key, E... members);

	<E> Set<E> smembersE(Class<E> clazz, String key);

	<E> E spopE(Class<E> clazz, String key);
	
	<E> E srandmember(Class<E> clazz, String key);
}
