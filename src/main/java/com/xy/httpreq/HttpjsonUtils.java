/*
 * Holds the server configuration as a JSONObject. init requests baseurl + /app/config, decrypts
 * the reply, and on success parses it and caches the plain JSON under "json"; if the request
 * fails, it parses the cached copy instead. The reply arrives in a callback, so values can change
 * after init returns. getInt and getBoolean read whatever object is current and give 0 or false
 * for absent keys, including while the load is still pending.
 */
package com.xy.httpreq;

import com.game.main.CmgameApplication;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import org.json.JSONObject;

/**
 * 服务器配置：启动时从服务器加载，解密后缓存在SpUtils的"json"；加载失败时使用缓存
 */
public class HttpjsonUtils {
    private static HttpjsonUtils httpjsonUtils;
    /**
     * 服务器返回的原文（加密）
     */
    public static String jsonstr;
    /**
     * volatile so that when the callback replaces the object, readers on other threads see the new
     * one; it starts empty, so reads made before any load return defaults.
     */
    private volatile JSONObject json=new JSONObject();

    public static HttpjsonUtils getInstance(){
        if (httpjsonUtils==null){
            httpjsonUtils=new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    /**
     * 加载配置
     */
    public void init(){
        // Called only for its side effect: it sets baseurl before the next line concatenates it.
        AdReqUtils.getInstance();//由rooturl设置baseurl
        HttpReqUtils.getInstance().GetReq(AdReqUtils.baseurl+"/app/config", null, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                jsonstr=msg;
                String str=AES.decode(msg);
                // Caching happens only when decoding and parsing both succeed. AES.decode gives
                // null on failure, which does not parse, so a bad reply leaves both the current
                // object and the cache as they were.
                if (setJson(str)){
                    SpUtils.put(CmgameApplication.mContext,"json",str);
                }
            }
            @Override
            public void OnFailure(String msg) {
                // An empty cache comes back from SpUtils as "", which fails to parse and leaves
                // the current object unchanged.
                setJson(SpUtils.getStr(CmgameApplication.mContext,"json"));
            }
        });
    }

    private boolean setJson(String str){
        try {
            // The field is assigned only if the constructor returns, so a failed parse keeps the
            // previous object.
            json=new JSONObject(str);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public int getInt(String key){
        // optInt gives 0 for a key that is absent or not numeric; {"serverVersion":12} gives 12.
        return json.optInt(key);
    }

    public boolean getBoolean(String key){
        return json.optBoolean(key);
    }
}
