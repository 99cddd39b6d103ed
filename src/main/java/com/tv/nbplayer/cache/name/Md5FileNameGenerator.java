/*
 * Hashes the UTF-8 bytes of a URI and hex-encodes the 16-byte digest, so every name has the same
 * length and holds no path characters; a null URI gives null.
 */
package com.tv.nbplayer.cache.name;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以地址的MD5(32位小写十六进制)作为文件名
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public Md5FileNameGenerator() {
    }

    @Override
    public String getName(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(imageUri.getBytes("UTF-8"));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // High nibble first; the mask drops sign extension, so byte 0xAB (-85) gives
                // HEX[10] then HEX[11], that is "ab".
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches only wrap
            // checked exceptions.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
