/*
 * Symmetric encryption helpers. encrypt turns UTF-8 text into AES ciphertext and returns it as
 * Base64 without line breaks; decrypt reverses both steps. Both build a new Cipher per call and
 * take the key from the UTF-8 bytes of Config.AES_KEY. That key must be 16, 24 or 32 bytes long,
 * or init throws.
 */
package com.qf.jiamenkou.utils;

import android.util.Base64;

import com.qf.jiamenkou.base.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: AES 加解密(AES/ECB/PKCS5Padding, 密钥 Config.AES_KEY, 密文 Base64), 服务端用同样的方式
 */
public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key());
        // Throws if the input is not Base64, was made with another key, or has padding that does
        // not check out.
        byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(Config.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
