/*
 * Static helpers that read manifest meta-data and convert it to a string or an int with fallback
 * values, plus a clipboard helper. getString and getInt both go through getMetaByKeyO, which turns
 * a missing bundle, a missing key or a failed lookup into null.
 */
package com.play.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用配置，取自AndroidManifest.xml的meta-data
 */
public class Configure {

    /**
     * 取meta-data的值，没有则为null
     */
    public static Object getMetaByKeyO(Context context,String key){
        try {
            Bundle metaData=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // ApplicationInfo.metaData is null when the manifest declares no meta-data at all,
            // hence the extra check.
            return metaData==null?null:metaData.get(key);
        }catch (Exception e){
            return null;
        }
    }

    public static String getString(Context context,String key){
        Object value=getMetaByKeyO(context,key);
        // A missing key gives "" rather than null; any other value goes through toString, so an
        // int entry of 1 becomes "1".
        return value==null?"":value.toString();
    }

    public static int getInt(Context context,String key){
        try {
            // Concatenating with "" turns a missing value into "null", which fails to parse and so
            // gives 0; an Integer entry of 100 parses to 100.
            return Integer.parseInt(""+getMetaByKeyO(context,key));
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(String text,Activity activity){
        ClipboardManager clipboard=(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text",text));
    }
}
