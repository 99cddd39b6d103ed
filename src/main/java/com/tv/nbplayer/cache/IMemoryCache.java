/*
 * Declares an in-memory cache keyed by Object, supporting put, get and remove of values, key
 * tests, listing the keys, clearing and counting entries.
 */
package com.tv.nbplayer.cache;

import java.util.Set;

/**
 *  缓存接口，对于内存缓存，要快速，通过hash存取，
 */
public interface IMemoryCache<V> {

    /**
     * 缓存
     */
    void put(Object key, V value);

    /**
     * 获取缓存数据
     */
    V get(Object key);

    /**
     * 移除缓存
     */
    void remove(Object key);

    /**
     * 该Cache是否含有这个key
     */
    boolean containsKey(Object key);

    Set<Object> getKeys();

    /**
     * 清空所有缓存。
     */
    void clear();

    /**
     * 现有缓存中规定数据快的数量
     */
    int size();
}
