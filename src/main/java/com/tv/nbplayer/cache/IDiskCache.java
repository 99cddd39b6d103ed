package com.tv.nbplayer.cache;

import java.io.File;
import java.io.Serializable;

/**
 *  磁盘缓存接口
 */
public interface IDiskCache<V extends Serializable> {

    /**
     * 缓存
     * @param data 若存的是单个对象，那么这个对象是可序列化的
     * 若存的是多个对象，则是一个可序列化的list
     * @param file 缓存存放的文件
     */
    void save(V data, File file);

    /**
     * 从磁盘读取数据，注意不可以在主线程调用
     * @param file 缓存存放的文件
     * @return 若存放的是单个对象，则返回一个这个对象，若存的是多个对象，则返回一个包含这些对象的list
     */
    V get(File file);

    /**
     * 移除缓存
     */
    void remove(File file);

    /**
     * 清空所有缓存
     */
    void clear();
}
