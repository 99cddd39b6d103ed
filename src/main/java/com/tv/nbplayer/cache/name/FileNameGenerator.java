package com.tv.nbplayer.cache.name;

public interface FileNameGenerator {
    /** Generates unique file name for image defined by URL */
    String getName(String imageUri);
}
