/*
 * Produces request nonces and timestamps. A random UUID with its hyphens removed is 32 hex
 * characters, and the timestamp is whole seconds since the epoch.
 */
package com.xy.httpreq;

import java.util.UUID;

public class SignUtils {

    /**
     * 随机字符串，每次不同
     */
    public static String getNonceStr(){
        return UUID.randomUUID().toString().replace("-","");
    }

    /**
     * 当前时间，单位秒
     */
    public static long getTime(){
        return System.currentTimeMillis()/1000;
    }
}
