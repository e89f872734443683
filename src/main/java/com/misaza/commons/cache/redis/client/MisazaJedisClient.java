/*
 * Gives the rest of the program one object through which it runs single Redis commands over a
 * connection pool that init creates from the "host:port" address and the inherited pool config.
 * The pool is assigned only in init, and every command reaches it through getPool, so init has to
 * run before any command. Plain methods send strings. The typed variants (names ending in E, the
 * Class-taking mget, and the Map-taking mset and msetnx) encode keys to bytes and pass members and
 * values through the inherited serializer. Data written by a typed method therefore has to be read
 * back by a typed one. Apart from the pool and the serializer, the methods share no state, so
 * select leaves nothing behind for later calls.
 */
package com.misaza.commons.cache.redis.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.BinaryJedis;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.ZParams;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.SafeEncoder;
import redis.clients.util.Slowlog;

/**
 * Each method borrows one connection from the pool, runs a single command and hands the connection
 * back in finally. Any failure is logged and rethrown as JedisException, so callers see only that
 * type. Key arguments go through buildKey unless noted otherwise. Channels, scripts, members and
 * values are sent as given. A connection whose command failed is dropped from the pool as broken.
 */
public class MisazaJedisClient extends AbstractJedisClient {

	/**
	 * The logger is obtained under the AbstractJedisClient category, not this class, so this
	 * class's errors appear under the parent's logger name.
	 */
	private final Log log = LogFactory.getLog(AbstractJedisClient.class);
	/**
	 * Builds the pool from the inherited config and the address split at ':'. For "localhost:6379"
	 * the host is "localhost" and the port is 6379. An address with no colon makes the index-1
	 * read throw ArrayIndexOutOfBoundsException, and a non-numeric port throws
	 * NumberFormatException, so init fails before any pool exists.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void init() {
		// address is expected as "host:port"
		String[] addressArr=this.getAddress().split(":");
		this.pool=new JedisPool(this.getConfig(),addressArr[0],Integer.parseInt(addressArr[1]));

	}

	/**
	 * Only delegates to the superclass teardown and adds no cleanup of its own.
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Single-source form: sets is one key, not a list, so the stored result is a copy of that one
	 * sorted set under dstkey, with both names built. Returns the member count of the stored set.
	 */
	public Long zunionstore(String dstkey, String sets) {
		dstkey=buildKey(dstkey);
		sets=buildKey(sets);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.zunionstore(dstkey, sets);
		}catch(Exception e){
			log.error("redis error " , e);
			// The value returned by returnBrokenResource replaces jedis, and finally passes that
			// value, not the failed connection, to returnResource.
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			// finally runs on every exit; after a failure the connection was already dropped.
			returnResource(jedis);
		}
	}

	/**
	 * The destination and every source key are built. Any weights in ZParams line up with setArray
	 * by position, because the copy keeps the caller's order.
	 */
	public Long zunionstore(String dstkey, ZParams params, String... sets) {
		dstkey=buildKey(dstkey);
		// A null source list returns 0 without borrowing a connection or writing anything,
		// although dstkey has already been built.
		if(sets == null) return 0L;
		// Building into a fresh array leaves the caller's array unchanged, so it can be reused in
		// other calls.
		String[] setArray = new String[sets.length];
		for(int i = 0; i < setArray.length; i++){
			setArray[i] = buildKey(sets[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.zunionstore(dstkey, params, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Intersection stored under dstkey, with the same null handling and key building as the
	 * ZParams union above.
	 */
	public Long zinterstore(String dstkey, String... sets) {
		dstkey=buildKey(dstkey);
		if(sets == null) return 0L;
		String[] setArray = new String[sets.length];
		for(int i = 0; i < setArray.length; i++){
			setArray[i] = buildKey(sets[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.zinterstore(dstkey, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Same as the plain intersection, but passes ZParams through unchanged, with weights matched
	 * to the built keys by position.
	 */
	public Long zinterstore(String dstkey, ZParams params, String... sets) {
		dstkey=buildKey(dstkey);
		if(sets == null) return 0L;
		String[] setArray = new String[sets.length];
		for(int i = 0; i < setArray.length; i++){
			setArray[i] = buildKey(sets[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.zinterstore(dstkey, params, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Stores the union of the sets under dstkey and returns its size. A null keys array returns 0
	 * with no server call.
	 */
	public Long sunionstore(String dstkey, String... keys) {
		dstkey=buildKey(dstkey);
		if(keys == null) return 0L;
		String[] setArray = new String[keys.length];
		for(int i = 0; i < setArray.length; i++){
			setArray[i] = buildKey(keys[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.sunionstore(dstkey, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	
	/**
	 * Returns raw string members. Unlike the store forms, a null keys array yields null rather
	 * than 0.
	 */
	public Set<String> sunion(String... keys) {
		if(keys == null) return null;
		String[] setArray = new String[keys.length];
		for(int i = 0; i < setArray.length; i++){
			setArray[i] = buildKey(keys[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.sunion(setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}


	/**
	 * Typed union: keys are encoded to bytes after buildKey, and each member is deserialized with
	 * the inherited serializer, so it fits sets filled through the serializer. The cast to E is
	 * unchecked, so a mismatched member type fails only where the caller uses the element.
	 */
	public <E> Set<E> sunionE(Class<E> memberClass,String... keys) {
		if(keys == null) return null;
		// The loop reads from this clone, so the caller's array is never modified.
		String[] setArray = keys.clone();
		BinaryJedis commands = null;
		try{
			commands = (BinaryJedis) this.getPool().getResource();
			byte[][] bkey = new byte[keys.length][];
			for(int i = 0; i < bkey.length; i++){
				bkey[i] = SafeEncoder.encode(buildKey(setArray[i]));
			}
			Set<byte[]> set = commands.sunion(bkey);
			// An empty or missing result comes back as null, not an empty set, so callers need a
			// null check.
			if(set == null || set.size() == 0)
				return null;
			// Members that deserialize to equal objects collapse into one entry of this HashSet,
			// so the result can hold fewer elements than the server's set.
			Set<E> result = new HashSet<E>();
			for(byte[] bt: set){
				result.add((E)serializer.deserialize(bt));
			}
			return result;
		}catch(Exception e){
			log.error("redis error " , e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		}finally{
			returnResource(commands);
		}
	}

	/**
	 * Jedis subscribe blocks the calling thread while the subscription lasts. The borrowed
	 * connection therefore stays out of the pool until jedisPubSub unsubscribes, and only then
	 * goes back in finally.
	 */
	public void subscribe(JedisPubSub jedisPubSub, String... channels) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			jedis.subscribe(jedisPubSub, channels);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Returns the byte length of the string under the built key; Redis reports 0 for a missing
	 * key.
	 */
	public Long strlen(String key) {
		key=buildKey(key);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.strlen(key);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Sorts the built key with the given parameters and stores the resulting list under the built
	 * dstkey, returning the number of stored elements. Any BY or GET patterns inside
	 * sortingParameters are sent as given.
	 */
	public Long sort(String key, SortingParams sortingParameters, String dstkey) {
		key=buildKey(key);
		dstkey=buildKey(dstkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.sort(key, sortingParameters, dstkey);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Default numeric ascending sort of the built key, stored under the built dstkey; returns the
	 * stored element count.
	 */
	public Long sort(String key, String dstkey) {
		key=buildKey(key);
		dstkey=buildKey(dstkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.sort(key, dstkey);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Both set names are built, but member is sent as given. Returns 1 when the member moved and 0
	 * when it was not in srckey.
	 */
	public Long smove(String srckey, String dstkey, String member) {
		srckey=buildKey(srckey);
		dstkey=buildKey(dstkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.smove(srckey, dstkey, member);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Server-wide command with no key: it clears the slow log for every client, not only this
	 * pool.
	 */
	public byte[] slowlogReset() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogReset();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Returns the number of entries currently held in the server slow log.
	 */
	public long slowlogLen() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogLen();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Raw slow log entries as Jedis returns them, without parsing into Slowlog objects.
	 */
	public List<byte[]> slowlogGetBinary() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogGetBinary();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * entries caps how many of the most recent slow log entries come back.
	 */
	public List<byte[]> slowlogGetBinary(long entries) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogGetBinary(entries);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Parsed form of the slow log, decoded by Jedis into Slowlog objects.
	 */
	public List<Slowlog> slowlogGet() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogGet();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Parsed slow log limited to the given number of most recent entries.
	 */
	public List<Slowlog> slowlogGet(long entries) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slowlogGet(entries);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Turns replication off on the connected server, which affects the whole server and not just
	 * this pool.
	 */
	public String slaveofNoOne() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slaveofNoOne();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Makes the connected server replicate from host:port. That address is sent as given and is
	 * unrelated to this client's own address.
	 */
	public String slaveof(String host, int port) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.slaveof(host, port);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Intersection stored under dstkey. There is no null check here: keys.length is read inside
	 * try, so a null array surfaces as JedisException and the connection already borrowed is
	 * dropped as broken.
	 */
	public Long sinterstore(String dstkey, String... keys) {
		Jedis jedis = null;
		dstkey=buildKey(dstkey);
		try{
			jedis = (Jedis)this.getPool().getResource();
			// Keys are built after the connection is borrowed, so an exception from buildKey is
			// handled like a command failure.
			String[] setArray = new String[keys.length];
			for(int i = 0; i < setArray.length; i++){
				setArray[i] = buildKey(keys[i]);
			}
			return jedis.sinterstore(dstkey, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Raw string intersection; a null keys array behaves as in sinterstore.
	 */
	public Set<String> sinter(String... keys) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			String[] setArray = new String[keys.length];
			for(int i = 0; i < setArray.length; i++){
				setArray[i] = buildKey(keys[i]);
			}
			return jedis.sinter(setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Typed intersection with the same encoding and deserialization as sunionE, and likewise null
	 * when the intersection is empty or missing.
	 */
	public <E> Set<E> sinterE(Class<E> memberClass,String... keys) {
		BinaryJedis jedis = null;
		try{
			jedis = (BinaryJedis)this.getPool().getResource();
			byte[][] bkeys = new byte[keys.length][];
			for(int i = 0; i < bkeys.length; i++){
				bkeys[i]  = SafeEncoder.encode(buildKey(keys[i]));
			}
			Set<byte[]> values= jedis.sinter(bkeys);
			if(values != null && values.size() > 0){
				// Presized to the server's member count. Deserialized members that are equal still
				// merge, so the final size can be smaller.
				Set<E> result = new HashSet<E>(values.size());
				for(byte[] bs: values){
					result.add((E) serializer.deserialize(bs));
				}
				return result;
			}
			return null;
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Asks the Redis server itself to stop, which affects every client of that server, not just
	 * this pool.
	 */
	public String shutdown() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.shutdown();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Switching the database only affects the borrowed connection. Every other method borrows its
	 * own connection, so the new index never reaches them, and the returned status is the only
	 * lasting result.
	 */
	public String select(int index) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.select(index);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			// Pooled connections stay on the pool's database, so the switched one is dropped.
			returnBrokenResource(jedis);
		}
	}

	/**
	 * Stores under dstkey the members of the first set that appear in none of the others. Key
	 * order matters because the first key is the base. A null keys array behaves as in
	 * sinterstore.
	 */
	public Long sdiffstore(String dstkey, String... keys) {
		Jedis jedis = null;
		dstkey=buildKey(dstkey);
		try{
			jedis = (Jedis)this.getPool().getResource();
			String[] setArray = new String[keys.length];
			for(int i = 0; i < setArray.length; i++){
				setArray[i] = buildKey(keys[i]);
			}
			return jedis.sdiffstore(dstkey, setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Raw string difference: members of the first built key minus those of the rest.
	 */
	public Set<String> sdiff(String... keys) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			String[] setArray = new String[keys.length];
			for(int i = 0; i < setArray.length; i++){
				setArray[i] = buildKey(keys[i]);
			}
			return jedis.sdiff(setArray);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Typed difference, first set minus the rest, deserialized as in sunionE and null for an empty
	 * result.
	 */
	public <E> Set<E> sdiffE(Class<E> memberClass,String... keys) {
		BinaryJedis jedis = null;
		try{
			jedis = (BinaryJedis)this.getPool().getResource();
			byte[][] bkey = new byte[keys.length][];
			for(int i = 0; i < bkey.length; i++){
				bkey[i]  = SafeEncoder.encode(buildKey(keys[i]));
			}
			Set<byte[]> set = jedis.sdiff(bkey);
			if(set == null || set.size() == 0) 
				return null;
			Set<E> result = new HashSet<E>();
			for(byte[] bt: set){
				result.add((E) serializer.deserialize(bt));
			}
			return result;
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Loads the script into the server's script cache and returns its SHA1 digest, the value that
	 * evalsha and scriptExists take.
	 */
	public String scriptLoad(String script) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.scriptLoad(script);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Stops a Lua script currently running on the server; this is server-wide, not tied to this
	 * pool.
	 */
	public byte[] scriptKill() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.scriptKill();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Empties the server's script cache, so every digest from scriptLoad has to be loaded again
	 * before evalsha can run it.
	 */
	public byte[] scriptFlush() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.scriptFlush();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Checks one SHA1 digest against the server's script cache.
	 */
	public Boolean scriptExists(String sha1) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.scriptExists(sha1);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Checks several digests in one round trip; the answers follow the order of the array.
	 */
	public List<Boolean> scriptExists(String[] sha1) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.scriptExists(sha1);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Synchronous SAVE: the server serves no other client until the snapshot is written.
	 */
	public String save() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.save();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Atomically moves the tail element of srckey to the head of dstkey and returns it, or null
	 * when srckey is empty. Passing the same key twice rotates one list.
	 */
	public String rpoplpush(String srckey, String dstkey) {
		srckey=buildKey(srckey);
		dstkey=buildKey(dstkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.rpoplpush(srckey, dstkey);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Typed rpoplpush: both keys are built and encoded, and the moved bytes go straight to the
	 * serializer, so the list is expected to hold serializer-written values.
	 */
	public <E> E rpoplpushE(Class<E> entityClass,String srckey, String dstkey) {
		BinaryJedis commands = null;
		try{
			commands = (BinaryJedis) this.getPool().getResource();
			byte[] bsrckey = SafeEncoder.encode(buildKey(srckey));
			byte[] bdstkey = SafeEncoder.encode(buildKey(dstkey));
			return (E) serializer.deserialize(commands.rpoplpush(bsrckey, bdstkey));
		}catch(Exception e){
			log.error("redis error " , e);
			commands = returnBrokenResource(commands);
			throw new JedisException(e);
		}finally{
			returnResource(commands);
		}
	}

	/**
	 * Renames only when newkey does not exist, returning 1 on success and 0 when newkey is taken.
	 * Both names are built, so the key stays in the built namespace.
	 */
	public Long renamenx(String oldkey, String newkey) {
		oldkey=buildKey(oldkey);
		newkey=buildKey(newkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.renamenx(oldkey, newkey);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Unlike renamenx, this overwrites newkey if it already exists.
	 */
	public String rename(String oldkey, String newkey) {
		oldkey=buildKey(oldkey);
		newkey=buildKey(newkey);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.rename(oldkey, newkey);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Picks any key in the database, including keys not produced by buildKey. The name comes back
	 * as stored, not in the form callers pass in.
	 */
	public String randomKey() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.randomKey();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Binary form of randomKey, with the same note on the stored form of the name.
	 */
	public byte[] randomBinaryKey() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.randomBinaryKey();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * QUIT ends only the borrowed connection; the server keeps running.
	 */
	public String quit() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.quit();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			// The server closes a connection that quit, so it is dropped.
			returnBrokenResource(jedis);
		}
	}

	/**
	 * Channel and message are sent as given. Returns the number of subscribers that received the
	 * message.
	 */
	public Long publish(String channel, String message) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.publish(channel, message);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Blocks like subscribe. Patterns are sent as given and matched by the server against channel
	 * names.
	 */
	public void psubscribe(JedisPubSub jedisPubSub, String[] patterns) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			jedis.psubscribe(jedisPubSub, patterns);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	public Pipeline pipelined() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.pipelined();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * A successful reply also shows that the pool could hand out a working connection.
	 */
	public String ping() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.ping();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Removes any expiry on the built key. Returns 1 when a timeout was removed, and 0 when the
	 * key had none or does not exist.
	 */
	public Long persist(String key) {
		key=buildKey(key);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.persist(key);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * The parameter is a key name and is built like any other; returns the internal encoding of
	 * the value stored there.
	 */
	public String objectEncoding(String string) {
		string=buildKey(string);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.objectEncoding(string);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Seconds since the value under the built key was last read or written.
	 */
	public Long objectIdletime(String string) {
		string=buildKey(string);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.objectIdletime(string);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Reference count of the value under the built key.
	 */
	public Long objectRefcount(String string) {
		string=buildKey(string);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.objectRefcount(string);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Sets all pairs only if none of the keys exists, returning 1 when all were set and 0 when
	 * none were. A null array returns 0 with no server call.
	 */
	public Long msetnx(String... keysvalues) {
		if(keysvalues == null) return 0L;
		String[] keyvalueA = keysvalues.clone();
		// Only even indexes hold keys, so only those are built and values stay as given. For
		// ("a","1","b","2"), indexes 0 and 2 are built.
		for(int i = 0; i < keysvalues.length; i+=2){
			keyvalueA[i] = buildKey(keyvalueA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.msetnx(keyvalueA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Same key-value layout as msetnx, but existing keys are overwritten. A null array returns
	 * null.
	 */
	public String mset(String... keysvalues) {
		if(keysvalues == null) return null;
		String[] keyvalueA = keysvalues.clone();
		for(int i = 0; i < keysvalues.length; i+=2){
			keyvalueA[i] = buildKey(keyvalueA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.mset(keyvalueA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Object form of mset: each key is built and encoded, and each value goes through the
	 * serializer. Values written here are meant to be read through a deserializing getter such as
	 * mget(Class, String...), not the plain mget.
	 */
	public <T> String mset(Map<String, T> keysvalues) {
		Jedis jedis = null;
		try{
			// Two slots per entry, key then value, so a 3-entry map fills indexes 0 to 5 in the
			// map's iteration order. A null map fails here, inside try and before any borrow, and
			// comes out as JedisException.
			byte[][] bkeysvalue = new byte[keysvalues.size() * 2][];
			int i = 0;
			for(String key : keysvalues.keySet()){
				bkeysvalue[i] = SafeEncoder.encode(buildKey(key));
				bkeysvalue[i + 1] = serializer.serialize(keysvalues.get(key));
				i += 2;
			}
			// The connection is borrowed only after every value is serialized, so a serializer
			// failure never holds a pooled connection.
			jedis = (Jedis)this.getPool().getResource();
			return jedis.mset(bkeysvalue);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * All-or-nothing object form: nothing is written if any built key already exists. Values are
	 * serialized as in mset(Map).
	 */
	public <T> Long msetnx(Map<String, T> keysvalues) {
		Jedis jedis = null;
		try{
			byte[][] bkeysvalue = new byte[keysvalues.size() * 2][];
			int i = 0;
			for(String key : keysvalues.keySet()){
				bkeysvalue[i] = SafeEncoder.encode(buildKey(key));
				bkeysvalue[i + 1] = serializer.serialize(keysvalues.get(key));
				i += 2;
			}
			jedis = (Jedis)this.getPool().getResource();
			return jedis.msetnx(bkeysvalue);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Moves the built key into database dbIndex. Returns 0 when the key is missing or already
	 * exists in the target database.
	 */
	public Long move(String key, int dbIndex) {
		key=buildKey(key);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.move(key, dbIndex);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Raw string values in key order, with null for missing keys. A null array returns null
	 * without a server call.
	 */
	public List<String> mget(String... keys) {
		if(keys == null) return null;
		String[] keyA = keys.clone();
		for(int i = 0; i < keyA.length; i++){
			keyA[i] = buildKey(keyA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.mget(keyA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Deserializing form of mget: keys are built and encoded while the connection is held, and the
	 * result keeps one entry per key in the same order.
	 */
	public <T> List<T> mget(Class<T> valueClass,String... keys) {
		if(keys == null) return null;
		String[] keyA = keys.clone();
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			byte[][] bkeys = new byte[keys.length][];
			for(int i = 0; i < bkeys.length; i++){
				bkeys[i] = SafeEncoder.encode(buildKey(keyA[i]));
			}
			List<byte[]> values = jedis.mget(bkeys);
			if(values != null){
				List<T> result = new ArrayList<T>();
				for(byte[] value : values){
					result.add((T) serializer.deserialize(value));
				}
				return  result;
			}
			return null;
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	public Set<String> keys(String pattern) {
		// The pattern goes through buildKey like a key, so it matches names in their built form,
		// and the names returned are in that built form too. KEYS scans the whole keyspace on the
		// server.
		pattern=buildKey(pattern);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.keys(pattern);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Reports the database index recorded on the borrowed connection. select never changes this
	 * for pooled connections, because it drops the connection it switched.
	 */
	public Long getDB() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.getDB();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Runs a cached script by digest with no keys or arguments; the value passed in script is the
	 * digest, not source.
	 */
	public Object evalsha(String script) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.evalsha(script);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Names in keys are not passed through buildKey, so the script sees them exactly as given.
	 * Pass built names when the script touches keys written by this client.
	 */
	public Object evalsha(String sha1, List<String> keys, List<String> args) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.evalsha(sha1, keys, args);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * The server treats the first keyCount entries of params as key names and the rest as
	 * arguments, and none of them are built. With keyCount 1 and params ("k","v"), KEYS[1] is "k"
	 * and ARGV[1] is "v".
	 */
	public Object evalsha(String sha1, int keyCount, String... params) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.evalsha(sha1, keyCount, params);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Sends the full script source on every call, unlike evalsha, which sends only the digest.
	 */
	public Object eval(String script) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.eval(script);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Key names in keys are sent raw, as in the list form of evalsha.
	 */
	public Object eval(String script, List<String> keys, List<String> args) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.eval(script, keys, args);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Same keyCount split as evalsha; all params are sent raw.
	 */
	public Object eval(String script, int keyCount, String... params) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.eval(script, keyCount, params);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Deletes the built keys and returns how many existed. A null array returns null rather than
	 * 0, with no server call.
	 */
	public Long del(String... keys) {
		if(keys == null) return null;
		String[] keyA = keys.clone();
		for(int i = 0; i < keyA.length; i++){
			keyA[i] = buildKey(keyA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.del(keyA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Changes server configuration at runtime, which affects every client of the server.
	 */
	public String configSet(String parameter, String value) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.configSet(parameter, value);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Redis returns parameter names and values interleaved in one flat list: a name, then its
	 * value.
	 */
	public List<String> configGet(String pattern) {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.configGet(pattern);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Resets the statistics counters the server reports through INFO.
	 */
	public String configResetStat() {
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.configResetStat();
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Blocking rpoplpush: waits up to timeout seconds for an element, where 0 waits indefinitely.
	 * The connection stays borrowed for the whole wait, so long waits hold pool slots.
	 */
	public String brpoplpush(String source, String destination, int timeout) {
		source=buildKey(source);
		destination=buildKey(destination);
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.brpoplpush(source, destination, timeout);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Blocks until one of the built keys has an element or timeout seconds pass, checking keys in
	 * the given order. Returns the key in its built form plus the value, or null on timeout.
	 */
	public List<String> blpop(int timeout, String... keys) {
		if(keys == null) return null;
		String[] keyA = keys.clone();
		for(int i = 0; i < keyA.length; i++){
			keyA[i] = buildKey(keyA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.blpop(timeout, keyA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

	/**
	 * Tail-popping counterpart of blpop, with the same timeout, null handling and key building.
	 */
	public List<String> brpop(int timeout, String... keys) {
		if(keys == null) return null;
		String[] keyA = keys.clone();
		for(int i = 0; i < keyA.length; i++){
			keyA[i] = buildKey(keyA[i]);
		}
		Jedis jedis = null;
		try{
			jedis = (Jedis)this.getPool().getResource();
			return jedis.brpop(timeout, keyA);
		}catch(Exception e){
			log.error("redis error " , e);
			jedis = returnBrokenResource(jedis);
			throw new JedisException(e);
		}finally{
			returnResource(jedis);
		}
	}

}
