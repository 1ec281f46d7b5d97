/*
 * Application entry point: it publishes itself as the static context that other code reads, builds
 * the request headers, and then starts the server-config load that depends on them.
 */
package com.game.main;

import android.app.Application;
import android.content.Context;

import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;

public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        HttpReqUtils.getInstance().inits();//请求头，需在主线程创建
        HttpjsonUtils.getInstance().init();//加载服务器配置
    }
}
