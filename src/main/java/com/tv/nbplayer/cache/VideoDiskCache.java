package com.tv.nbplayer.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 磁盘缓存：用java序列化把对象写入指定文件，读取时反序列化。
 * 文件不存在或无法读取时 get 返回 null。clear 删除经本缓存写过的文件。
 */
public class VideoDiskCache<V extends Serializable> implements IDiskCache<V> {

    /**
     * 经本缓存写过的文件
     */
    private final Set<File> files = new HashSet<File>();

    public VideoDiskCache() {
    }

    @Override
    public void save(V data, File file) {
        if (data == null || file == null) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // 先写临时文件再改名，避免读到写了一半的文件
        File tmp = new File(file.getPath() + ".tmp");
        synchronized (this) {
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                out.writeObject(data);
                out.flush();
                out.close();
                out = null;
                if (file.exists()) {
                    file.delete();
                }
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    return;
                }
                files.add(file);
            } catch (Exception e) {
                e.printStackTrace();
                tmp.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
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
    public synchronized void remove(File file) {
        if (file == null) {
            return;
        }
        file.delete();
        files.remove(file);
    }

    @Override
    public void clear() {
        List<File> list;
        synchronized (this) {
            list = new ArrayList<File>(files);
            files.clear();
        }
        for (File file : list) {
            file.delete();
        }
    }
}
