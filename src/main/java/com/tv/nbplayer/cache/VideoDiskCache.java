/*
 * Stores one Serializable object per file with Java serialization and reads it back; save and get
 * meet only through the File the caller passes, and the cache keeps no record of what it wrote.
 * Failures never reach the caller: save prints them and get turns them into null.
 */
package com.tv.nbplayer.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：用java序列化把对象写入指定文件，读取时反序列化。
 * 文件不存在或无法读取时 get 返回 null。
 */
public class VideoDiskCache<V extends Serializable> implements IDiskCache<V> {

    @Override
    public synchronized void save(V data, File file) {
        if (data == null || file == null) {
            return;
        }
        // The absolute path is taken first so that a relative file name still has a parent;
        // missing folders are created here, and if that fails the write below throws and is only
        // printed.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(File file) {
        // A missing path or a directory gives null without opening any stream.
        if (file == null || !file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The cast is unchecked: a file holding another type comes back as is and only fails
            // where the caller uses it as V.
            return (V) in.readObject();
        } catch (Exception e) {
            // 文件损坏或类已改变
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void remove(File file) {
        if (file != null) {
            // The result of delete is ignored, so removing a file that does not exist does nothing
            // visible.
            file.delete();
        }
    }

    @Override
    public void clear() {
        // 没有调用者清空整个缓存，本缓存也不记录写过的文件
    }
}
