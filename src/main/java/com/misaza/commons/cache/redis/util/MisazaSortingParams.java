/*
 * Builds the argument list for a Redis SORT command through chained calls, keeping its own list of
 * raw byte tokens in call order and exposing it through getParams. String patterns for BY and GET
 * get the client's key prefix so they match keys the client stored under that prefix. Byte-array
 * patterns are passed through untouched.
 */
package com.misaza.commons.cache.redis.util;

import com.misaza.commons.cache.redis.client.MisazaJedisClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import redis.clients.jedis.Protocol;
import redis.clients.jedis.SortingParams;
import redis.clients.util.SafeEncoder;

public class MisazaSortingParams extends SortingParams {

    /**
     * Every builder method appends here, so the emitted SORT arguments follow the order in which
     * the methods were called.
     */
    private List<byte[]> params = new ArrayList<>();

    private MisazaJedisClient jedisClient;

    public MisazaSortingParams(MisazaJedisClient client) {
        jedisClient = client;
    }

    @Override
    public SortingParams by(String pattern) {
        // String patterns get the client's key prefix so BY matches prefixed keys.
        return by(SafeEncoder.encode(new StringBuilder(String.valueOf(jedisClient.getKeyPrefix())).append(pattern).toString()));
    }

    @Override
    public SortingParams by(byte[] pattern) {
        params.add(Protocol.Keyword.BY.raw);
        params.add(pattern);
        return this;
    }

    @Override
    public SortingParams nosort() {
        params.add(Protocol.Keyword.BY.raw);
        params.add(Protocol.Keyword.NOSORT.raw);
        return this;
    }

    @Override
    public Collection<byte[]> getParams() {
        // A read-only view of the live list, so tokens added by later builder calls still show
        // through it.
        return Collections.unmodifiableCollection(params);
    }

    public SortingParams desc() {
        params.add(Protocol.Keyword.DESC.raw);
        return this;
    }

    public SortingParams asc() {
        params.add(Protocol.Keyword.ASC.raw);
        return this;
    }

    public SortingParams limit(final int start, final int count) {
        params.add(Protocol.Keyword.LIMIT.raw);
        // Numbers go out as their decimal text, so limit(0, 10) adds LIMIT, "0", "10".
        params.add(Protocol.toByteArray(start));
        params.add(Protocol.toByteArray(count));
        return this;
    }

    public SortingParams alpha() {
        params.add(Protocol.Keyword.ALPHA.raw);
        return this;
    }

    public SortingParams get(String... patterns) {
        // Each pattern gets its own GET keyword; for example, two patterns yield GET p1 GET p2.
        for (String pattern : patterns) {
            params.add(Protocol.Keyword.GET.raw);
            params.add(SafeEncoder.encode(new StringBuilder(String.valueOf(jedisClient.getKeyPrefix())).append(pattern).toString()));
        }
        return this;
    }

    public SortingParams get(byte[]... patterns) {
        for (byte[] pattern : patterns) {
            params.add(Protocol.Keyword.GET.raw);
            params.add(pattern);
        }
        return this;
    }
}
