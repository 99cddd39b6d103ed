/*
 * Keeps values in one HashMap keyed by any object, with every method synchronized on the cache so
 * that threads can share it. As with HashMap, null keys and values are accepted, so get returns
 * null both for an absent key and for a stored null.
 */
package com.tv.nbplayer.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 内存缓存：线程安全的 key -> value 表（key 可以是字符串、数字、枚举等任意对象）
 */
public class VideoMemoryCache<V> implements IMemoryCache<V> {

    private final Map<Object, V> map = new HashMap<Object, V>();

    public VideoMemoryCache() {
    }

    @Override
    public synchronized void put(Object key, V value) {
        map.put(key, value);
    }

    @Override
    public synchronized V get(Object key) {
        return map.get(key);
    }

    @Override
    public synchronized void remove(Object key) {
        map.remove(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * 返回key的副本，遍历时可以修改缓存
     */
    @Override
    public synchronized Set<Object> getKeys() {
        return new HashSet<Object>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized int size() {
        return map.size();
    }
}
