/*
 * Decodes Base64 text and decrypts it with DES/ECB/PKCS5Padding using the fixed class key,
 * returning the UTF-8 plaintext.
 */
package com.tv.nbplayer.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 直播地址的解密: DES/ECB/PKCS5Padding,密文为Base64
 */
public class DesEncrypt {

    private static final String KEY = "NbPl@yer";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * @param text Base64 密文
     * @return 明文(UTF-8),空串原样返回
     */
    public static String decrypt(String text) throws Exception {
        // Whitespace-only input also returns "".
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            return "";
        }
        // Trimming first keeps surrounding spaces and newlines out of the decode. Bad Base64,
        // padding or key errors are thrown to the caller.
        byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "DES"));
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
