/*
 * Reads the privacy-consent flag from the "protocol" preferences file; getInstance builds a new
 * wrapper on every call, so nothing is cached between reads.
 */
package com.play.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私协议是否已同意，保存在SharedPreferences
 */
public class SharedInfoService {
    private final SharedPreferences sp;

    private SharedInfoService(Context context){
        sp=context.getSharedPreferences("protocol",Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context){
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol(){
        // Stays false until some other code writes the key; HttpReqUtilsTest writes it and then
        // reruns inits.
        return sp.getBoolean("isAgreeProtocol",false);
    }
}
