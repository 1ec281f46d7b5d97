/*
 * Decrypts Base64 text encrypted with AES in ECB mode with PKCS5 padding, using a fixed key whose
 * 16 UTF-8 bytes select AES-128; StubServer.encrypt uses the same scheme for /app/config replies.
 */
package com.xy.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器配置的解密：Base64编码的AES密文
 */
public class AES {
    private static final String KEY="xy-config-key-16";

    public static String decode(String str){
        try {
            Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(KEY.getBytes("UTF-8"),"AES"));
            return new String(cipher.doFinal(Base64.decode(str,Base64.DEFAULT)),"UTF-8");
        }catch (Exception e){
            // Any failure, such as bad Base64 or wrong padding, gives null, so callers must expect
            // it.
            return null;
        }
    }
}
