/*
 * Reports ad actions, custom events, level progress, feedback and post-login calls to a server
 * whose base address is set in the static baseurl when an instance is constructed. Each reporting
 * method first checks its own switch: "ad_track_log" from HttpjsonUtils, or "reqprotocol",
 * "trackNum" or "loginchannel" from Configure. The ad and custom-event methods also mirror the
 * event through RecordAd.setUmEvent. Every request goes through the HttpReqUtils singleton, and
 * all of these methods except setFeedback ignore the server's reply.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.play.manager.RecordAd;
import com.play.sdk.Configure;
import com.xy.utils.XLog;

import org.json.JSONObject;

public class AdReqUtils {
    private static AdReqUtils adReqUtils;
    private static String rooturl;
    static String baseurl;
    private static String defaulturl="https://api.example";

    /**
     * Lazily creates one shared instance; constructing it is also what fills baseurl.
     */
    public static AdReqUtils getInstance(){
        if (adReqUtils==null){
            adReqUtils=new AdReqUtils();
        }
        return adReqUtils;
    }
    /**
     * baseurl is static, so each new instance overwrites the base address for every caller. A
     * configured rooturl wins. Otherwise defaulturl is used with every '%' removed.
     */
    public AdReqUtils(){
        rooturl=Configure.getString(CmgameApplication.mContext,"rooturl");
        if (rooturl==null||rooturl.equals("")){
            baseurl=defaulturl.replaceAll("%","");
        }else
            baseurl=rooturl;
    }
    /**
     * XORs each byte of the string's default-charset encoding with 56 and builds a new string from
     * the result. XOR with the same value is its own inverse on the bytes, so applying it twice
     * restores the original bytes.
     */
    public static String getByteStr(String str){
        byte[] ss=str.getBytes();
        for (int i=0;i<ss.length;i++){
            ss[i]=(byte) (ss[i]^56);
        }
        return new String(ss,0,ss.length);
    }
    /**
     * 意见反馈
     * @param msg   反馈内容
     * @param callBack
     */
    public  void setFeedback(String msg,HttpReqUtils.HttpCallBack callBack){
        // msg is posted as the request body unchanged, under a JSON content type, and the caller's
        // callback receives the reply.
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/feedback/opinion",msg,callBack);
    }

    /**
     *
     *登录后调用
     */
    public void getPlatform(){
        // Only runs when the configured login channel is exactly 1; the reply is only logged.
        if (Configure.getInt(CmgameApplication.mContext,"loginchannel")!=1) return;
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/login/platformCallBack", null, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e("==============","登录接口统计"+msg);

            }
            @Override
            public void OnFailure(String msg) {
            }
        });
    }


    /**
     * 动作上报
     * 请求，点击、展示、关闭、错误
     * @param type  广告类型
     * @param playType 可能触发的条件  广告进入条件
     * @param action  广告状态  广告结果
     */
    public void setRecord(AdType type,AdType action, AdType playType){
        // Does nothing unless the server-side configuration turns on ad tracking.
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) return;

        // js stays null only if the JSONObject constructor throws. If a later put throws, the
        // partly filled object is still recorded and sent.
        JSONObject js=null;
        try {
            js=new JSONObject();
            js.put("action",action.name());
            js.put("location",playType.name());
            js.put("type",type.name());
            js.put("nonceStr",SignUtils.getNonceStr());
            js.put("timestamp",SignUtils.getTime()+"");
            // Left empty so that this overload sends the same fields as the overload that takes a
            // click location.
            js.put("clickLocation","");
        }catch (Exception e){}
        if (js==null) return;
        Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+playType.name());
        // The local event is recorded before the POST starts, so it is logged even when the
        // network call fails.
        RecordAd.setUmEvent(type.name(), action.name(), playType.name());
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/adRecord", js.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String msg) {
            }
            @Override
            public void onSuccess(String msg) {
            }
        });
    }
    /**
     * 动作上报
     * 请求，点击、展示、关闭、错误
     * @param type  广告类型
     * @param playType 可能触发的条件  广告进入条件
     * @param action  广告状态  广告结果
     * @param clickLocation  点击位置
     */
    public void setRecord(AdType type,AdType action, AdType playType,AdType clickLocation){
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) return;

        JSONObject js=null;
        try {
            js=new JSONObject();
            js.put("action",action.name());
            js.put("location",playType.name());
            js.put("type",type.name());
            js.put("nonceStr",SignUtils.getNonceStr());
            js.put("timestamp",SignUtils.getTime()+"");
            // clickLocation must be non-null: its name() would throw inside the try, and the
            // report would then go out with no clickLocation field.
            js.put("clickLocation",clickLocation.name());
        }catch (Exception e){}
        if (js==null) return;
        Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+playType.name()+"=="+clickLocation.name());
        RecordAd.setUmEvent(type.name(), action.name(), playType.name());
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/adRecord", js.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String msg) {
            }
            @Override
            public void onSuccess(String msg) {
            }
        });
    }

    /**
     * 自定义事件上报
     * @param playType  事件类型
     * @param type 事件动作
     */
    public void setEventsOther(Action playType, Action type){
        // Skipped entirely when "reqprotocol" is 1, including the local event. Unlike the ad
        // reports, the body carries no nonce or timestamp.
        if (Configure.getInt(CmgameApplication.mContext,"reqprotocol")==1) return;
        XLog.e("========",playType.name()+"=="+type.name());
        RecordAd.setUmEvent(playType.name(),type.name());
        JSONObject js=null;
        try {
            js=new JSONObject();
            js.put("action",type.name());
            js.put("type",playType.name());
        }catch (Exception e){}
        if (js==null) return;
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/customEvents", js.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String msg) {
            }
            @Override
            public void onSuccess(String msg) {
            }
        });
    }

    /**
     * 游戏关卡记录
     * @param msg
     */
    public void setlevelRecord(String msg){
        // Sent only when "trackNum" is exactly 100; msg is posted as the body unchanged.
        if (Configure.getInt(CmgameApplication.mContext,"trackNum")!=100) return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/levelRecord", msg, new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg) {
            }
        });
    }
}
