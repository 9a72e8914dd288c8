package com.seldeno.commonlib.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/CBC/PKCS5Padding），结果为 Base64 字符串
 */
public class AesEncryptionUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AesEncryptionUtil() {
    }

    /**
     * The key and the iv are used as their UTF-8 bytes, so the key must be 16, 24 or 32 bytes and
     * the iv 16 bytes. Returns an empty string when encryption fails.
     */
    public static String encrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("aes encrypt failed: " + e.getMessage());
            return "";
        }
    }
}
