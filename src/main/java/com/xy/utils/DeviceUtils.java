/*
 * Static readers for the app version, build fields, connectivity and GPS state. Each returns a
 * plain string or int. The version readers fall back to 0 or "" when the package lookup throws.
 * HttpReqUtilsTest expects keys of these kinds (brand, device, version, network, gps, versionname,
 * versioncode) in the device header once consent is stored.
 */
package com.xy.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtils {

    /**
     * 应用版本号
     */
    public static int getAppVersionCode(Context context){
        try {
            // versionCode is the manifest's integer version; the manifest used by the tests gives
            // 12.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 应用版本名称
     */
    public static String getAppVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        }catch (Exception e){
            return "";
        }
    }

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static String getSystemModel(){
        return Build.MODEL;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前网络类型，无网络为none
     */
    public static String getNetworkState(Context context){
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when no
        // network is active; that case maps to "none".
        ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
        if (info==null||!info.isConnected()){
            return "none";
        }
        // Gives type names such as "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /**
     * GPS是否开启
     */
    public static String getGPSProvider(Context context){
        LocationManager manager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Concatenation turns the boolean into the string "true" or "false", not a provider name.
        return ""+manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
