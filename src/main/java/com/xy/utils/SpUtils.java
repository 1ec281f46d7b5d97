/*
 * Wraps the "sdk_sp" preferences file: put stores an Integer with putInt and anything else as
 * text, and the getters default to 0 and "". Writes use apply, so they are visible in memory at
 * once and reach disk later.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地缓存
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context){
        return context.getSharedPreferences("sdk_sp",Context.MODE_PRIVATE);
    }

    /**
     * Integer存为int，其它存为字符串
     */
    public static void put(Context context,String key,Object value){
        if (value instanceof Integer){
            getSp(context).edit().putInt(key,(Integer) value).apply();
        }else{
            // A Long of 5 is stored as "5" and must be read with getStr; a null value is stored as
            // the text "null".
            getSp(context).edit().putString(key,""+value).apply();
        }
    }

    public static int getInt(Context context,String key){
        return getSp(context).getInt(key,0);
    }

    public static String getStr(Context context,String key){
        return getSp(context).getString(key,"");
    }

    public static void clear(Context context){
        // Removes every key in this file, including the cached json, inAudit and uuid.
        getSp(context).edit().clear().apply();
    }
}
