package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 统计SDK的替身（stand-in）：真正的统计SDK不在Maven Central上。
 * 只有RecordAd调用的一个方法，事件只写入日志。
 */
public class MobclickAgent {

    public static void onEvent(Context context,String eventId,Map<String,String> map){
        // Only logs eventId=map under the tag MobclickAgent and ignores the context, whereas the
        // real MobclickAgent records the event for its analytics service.
        Log.i("MobclickAgent",eventId+"="+map);
    }
}
