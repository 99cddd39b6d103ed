/*
 * Creates and deletes folders and files by path. Each method treats a null or empty path as
 * failure and reports the resulting state on disk rather than the result of a single call.
 * deleteDirectory empties the tree depth first through deleteRecursively and then checks that the
 * root is gone.
 */
package com.tv.nbplayer.utils;

import java.io.File;

/**
 * 文件夹/文件的创建与删除
 */
public class PlayerFileUtil {

    /**
     * 创建文件夹(包括上级目录)
     * @return 文件夹存在或创建成功
     */
    public static boolean creatFolder(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as success without calling mkdirs, which would return false
        // for it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件夹及其中的所有内容
     * @return 删除后不再存在
     */
    public static boolean deleteDirectory(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // A path that is already absent counts as deleted.
            return true;
        }
        deleteRecursively(dir);
        // deleteRecursively ignores each delete result, so the outcome is read back from the disk
        // here.
        return !dir.exists();
    }

    /**
     * 删除单个文件
     * @return 删除后不再存在
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // A directory at this path is left in place and gives false.
        return file.isFile() && file.delete();
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable directory, and then the delete below fails if
            // the directory is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Children are removed first because File.delete only removes an empty directory.
        file.delete();
    }
}
