/*
 * Sends analytics events through MobclickAgent, packing the action and, optionally, the location
 * into the event's attribute map.
 */
package com.play.manager;

import com.game.main.CmgameApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件上报
 */
public class RecordAd {

    /**
     * @param event    事件id
     * @param action   动作
     * @param location 位置
     */
    public static void setUmEvent(String event,String action,String location){
        Map<String,String> map=new HashMap<String,String>();
        map.put("action",action);
        map.put("location",location);
        // Uses CmgameApplication.mContext, so a call made before Application.onCreate has run
        // passes a null context.
        MobclickAgent.onEvent(CmgameApplication.mContext,event,map);
    }

    /**
     * Same as the three-argument form but without the location key, so the map printed in the log
     * is, for example, {action=success}.
     */
    public static void setUmEvent(String event,String action){
        Map<String,String> map=new HashMap<String,String>();
        map.put("action",action);
        MobclickAgent.onEvent(CmgameApplication.mContext,event,map);
    }
}
