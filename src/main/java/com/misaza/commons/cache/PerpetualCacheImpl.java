/*
 * Stores and reads cached objects in Redis. Each value is one hash field, named by the client's
 * prefix, under the hash key String.valueOf(key). The client is either injected or resolved on the
 * first get or put: a Spring bean named after the configured prefix is tried first, and if that
 * lookup throws, a standalone client is built from properties. Expiry covers the whole hash and is
 * only set while the key has none.
 */
package com.misaza.commons.cache;

import com.misaza.commons.cache.redis.client.MisazaJedisClient;
import com.misaza.commons.cache.redis.serializer.JdkSerializationRedisSerializer;
import com.misaza.commons.cache.redis.serializer.RedisSerializer;
import com.misaza.commons.util.Logger4jUtil;
import com.misaza.commons.util.Resources;
import com.misaza.commons.util.SpringContextUtils;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

import redis.clients.jedis.JedisPoolConfig;

public class PerpetualCacheImpl implements Cache {
	private final static Logger logger = Logger.getLogger(PerpetualCacheImpl.class);
	/**
	 * Default lifetime for the two-argument put; it stays 0 when the client constructor is used,
	 * so such puts set no expiry.
	 */
	private int expireSeconds;
	private MisazaJedisClient redisClient;
	/**
	 * Shared by all instances and used only when initRedisClient builds its own client.
	 */
	private static RedisSerializer<Object> serializer = null;
	private static JedisPoolConfig jedisPoolConfig = null;
	static{
		serializer = new JdkSerializationRedisSerializer();
		jedisPoolConfig = new JedisPoolConfig();
		// Allows up to 500 active and 500 idle connections; a borrower waits at most 60000 ms, and
		// borrowed connections are not tested first.
		jedisPoolConfig.setMaxActive(500);
		jedisPoolConfig.setMaxWait(60000);
		jedisPoolConfig.setMaxIdle(500);
		jedisPoolConfig.setTestOnBorrow(false);
	}
	
	public PerpetualCacheImpl(int expireTimeSec) {
		this.expireSeconds=expireTimeSec;
	}
	
	public PerpetualCacheImpl(MisazaJedisClient redisClientBean){
		this.redisClient = redisClientBean;
	}
	
	public void setRedisClient(MisazaJedisClient redisClient){
		this.redisClient=redisClient;
	}
	
	@Override
	public Object get(Object key) {
		checkClientInit();
		logger.debug(key + " from cache expired");
		return redisClient.hgetE(Object.class, String.valueOf(key), redisClient.getPrefix());
	}

	@Override
	public boolean isTimeOut(Object key) {
		return true;
	}
	
	@Override
	public void put(Object key, Object value) {
		put(key,value,this.expireSeconds);
	}

	@Override
	public void put(Object key, Object value, int expireSeconds) {
		doPut(key,value,expireSeconds);
	}
	
	/**
	 * ttlSeconds is narrowed to int for expire.
	 */
	private void doPut(Object key,Object value,long ttlSeconds){
		checkClientInit();
		Logger4jUtil.debug(logger, new StringBuilder("put> ").append(key).append(":").append(value).toString());
		Long hsetResult = redisClient.hset(String.valueOf(key),
				redisClient.getPrefix(), value);
		// hset answers 1 when the field was new and 0 when an existing field was overwritten.
		if (hsetResult.longValue() == 1) {
			Logger4jUtil.debug(logger, key + " new a field and set it ok");
		} else {
			Logger4jUtil.debug(logger, key + " override a field and set it ok");
		}
		if (ttlSeconds > 0) {
			Long ttl = redisClient.ttl(String.valueOf(key));
			// A negative ttl means the key has no expiry, so a key that already has one keeps it:
			// put(k, a, 60) then put(k, b, 300) ten seconds later leaves about 50 seconds.
			if (ttl < 0) {
				Long result = redisClient.expire(String.valueOf(key),
						(int) ttlSeconds);
				logger.debug(new StringBuilder("setExpire> ").append(key).append(":").append(result).toString());
			}
		}		
	}
	private void checkClientInit(){
		if(redisClient == null){
			initRedisClient();
		}
		// If the bean lookup returns null instead of throwing, the fallback is skipped, and this
		// second check turns that into an error.
		if (redisClient == null) {
			String msg="misaza util redis client is not init!";
			logger.error(msg);
			throw new NullPointerException(msg);
		}
	}
	private void initRedisClient(){
		String redisKeyPrefix = Resources.getString(Cache.REDIS_KEY_PREFIX);
		if(StringUtils.isEmpty(redisKeyPrefix)){
			String msg="redis key prefix not set,please set redis.key.prefix in application.properties!";
			logger.error(msg);
			throw new NullPointerException(msg);
		}
		try{
			// The bean name is the prefix plus RedisClient, so prefix shop gives shopRedisClient;
			// any exception, including a failed cast, falls through to building a standalone
			// client.
			redisClient = (MisazaJedisClient)SpringContextUtils.getBean(new StringBuilder(redisKeyPrefix).append("RedisClient").toString());
		}catch(Exception e){
			if(redisClient==null){
				redisClient = new MisazaJedisClient();
				redisClient.setConfig(jedisPoolConfig);
				redisClient.setSerializer(serializer);
				redisClient.setPrefix(Resources.getString(Cache.REDIS_KEY_PREFIX));
				redisClient.setAddress(Resources.getString("redis.default.address"));
				redisClient.init();
			}
		}
	}
	
}
