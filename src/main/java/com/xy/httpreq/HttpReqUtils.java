/*
 * Wraps HttpURLConnection for GET and POST requests that run on background threads and deliver
 * their results through a Handler. inits fills the identity fields (uuid, channel, umid and a
 * device JSON) that every request sends as headers, so it must run before requests for those
 * headers to carry values. A 200 response body, or the status of any other response, is packed
 * into a Message whose what code marks GET or POST and success or failure. The handler then calls
 * the callback on the thread it was created on. Exceptions call OnFailure directly on the worker
 * thread instead.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.play.protocol.SharedInfoService;
import com.play.sdk.Configure;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.XLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class HttpReqUtils {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance. The
     * public constructor still lets other instances exist, and each has its own fields and
     * handler.
     */
    private static volatile HttpReqUtils httpReqUtils;
    /**
     * The four fields below stay null until inits sets them, and each request reads them as
     * request headers.
     */
    private  String uuid;
    private  String channel;
    private  String device;
    private  String umid;

    public HttpReqUtils(){

    }

    public static HttpReqUtils getInstance(){
        if (httpReqUtils==null){
            synchronized (HttpReqUtils.class){
                if (httpReqUtils==null){
                    httpReqUtils=new HttpReqUtils();
                }
            }
        }
        return httpReqUtils;
    }

    /**
     * Builds the identity sent with every request. Brand, model, OS version, network and GPS
     * provider are added only after the user has agreed to the protocol; the app version name and
     * code are added regardless. Any exception is swallowed, which can leave later fields unset,
     * for example uuid filled but device still null.
     */
    public void inits(){
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            uuid=getUniqueID(CmgameApplication.mContext);
            channel=(String) Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_CHANNEL");
            umid=(String) Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_APPKEY");
            if (SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()){
                hashMap.put("brand", DeviceUtils.getDeviceBrand());
                hashMap.put("device", DeviceUtils.getSystemModel());
                hashMap.put("version", DeviceUtils.getSystemVersion());
                hashMap.put("network", DeviceUtils.getNetworkState(CmgameApplication.mContext));
                hashMap.put("gps", DeviceUtils.getGPSProvider(CmgameApplication.mContext));
            }
            hashMap.put("versionname", DeviceUtils.getAppVersionName(CmgameApplication.mContext));//版本名称
            hashMap.put("versioncode",""+ DeviceUtils.getAppVersionCode(CmgameApplication.mContext));//版本号
            JSONObject jsonObject=new JSONObject(hashMap);
            device=jsonObject.toString();

        } catch (Exception e) {
        }
    }
    /**
     * Get请求
     * @param path   请求路径
     * @param map    参数
     */
    public void GetReq(final String path, Map<String, String> map , HttpCallBack baseCallBack){

        // Logs the current identity; it shows null values if inits has not run yet.
        XLog.i("https------->","uuid"+uuid+"=="+device);
        new Thread(){
            public void run(){
                HttpURLConnection conn=null;
                try {
                    // Builds a query string from the map in its iteration order, inserting keys
                    // and values without URL encoding. For {a=1, b=2} the loop gives "&a=1&b=2",
                    // the leading '&' is cut off, and the URL becomes path?a=1&b=2. A null or
                    // empty map leaves path unchanged.
                    String fullPath=path;
                    if (map!=null&&map.size()>0){
                        Iterator<String> it=map.keySet().iterator();
                        String str="";
                        while (it.hasNext()){
                            String key=it.next();
                            String value=map.get(key);
                            str+="&"+key+"="+value;
                        }
                        fullPath=path+"?"+str.substring(1);//去掉开头的一个&符号
                    }
                    URL url = new URL(fullPath);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");//GET无需打开输入输出
                    conn.setRequestProperty("uuid",uuid);
                    conn.setRequestProperty("channel",channel);
                    conn.setRequestProperty("umid",umid);
                    conn.setRequestProperty("device",device);
                    // The platform header is always the constant "2".
                    conn.setRequestProperty("platform","2");
                    // Both connecting and reading give up after 5 seconds; a timeout throws and
                    // ends in the catch block.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    // Only exactly 200 counts as success; any other code, including other 2xx
                    // codes, takes the error branch.
                    if (conn.getResponseCode() == 200) {
                        InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String str = "";
                        // readLine strips line breaks, so a multi-line body arrives as one joined
                        // string.
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        // The callback travels inside the Bundle, which is why HttpCallBack
                        // extends Serializable; 4096 marks a successful GET for the handler.
                        Message message=new Message();
                        message.what=4096;
                        Bundle bundle=new Bundle();
                        bundle.putString("GET_Body",stringBuffer.toString());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求成功",stringBuffer.toString());

                    } else {
                        Message message=new Message();
                        // 4097 marks a failed GET; the text holds the status code and the response
                        // message.
                        message.what=4097;
                        Bundle bundle=new Bundle();
                        bundle.putString("GET_Error","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求错误","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误",path+"=="+e.toString());
                    if (baseCallBack!=null) {
                        baseCallBack.OnFailure(e.toString());
                    }
                } finally {
                    if (conn!=null) {
                        conn.disconnect();//成功或异常都释放连接
                    }
                }
            }
        }.start();

    }


    /**
     * Post请求
     * @param path   请求路径
     * @param body   参数
     */
    public void PostReq(final String path, final String body, HttpCallBack baseCallBack){

        XLog.i("https------->","uuid"+uuid+"=="+device);
        new Thread(){
            public void run(){
                HttpURLConnection conn=null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);//允许输出流
                    conn.setDoInput(true);//允许输入流
                    conn.setRequestMethod("POST");//模拟post请求
                    // Every POST is labelled as UTF-8 JSON, and the writer below encodes the body
                    // in UTF-8 to match.
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestProperty("uuid",uuid);
                    conn.setRequestProperty("channel",channel);
                    conn.setRequestProperty("umid",umid);
                    conn.setRequestProperty("platform","2");
                    conn.setRequestProperty("device",device);
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();//开启链接
                    // The writer must be closed before getResponseCode so that the whole body has
                    // been sent.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    bufferedWriter.write(body);//提交的数据
                    bufferedWriter.close();
                    if (conn.getResponseCode() == 200) {
                        InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String str = "";
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message message=new Message();
                        // 8192 marks a successful POST; both POST overloads use the same codes, so
                        // the handler cannot tell them apart.
                        message.what=8192;
                        Bundle bundle=new Bundle();
                        bundle.putString("POST_Body",stringBuffer.toString());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求成功",stringBuffer.toString());

                    } else {
                        Message message=new Message();
                        // 8193 marks a failed POST, carrying the code and message text under
                        // "POST_Error".
                        message.what=8193;
                        Bundle bundle=new Bundle();
                        bundle.putString("POST_Error","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求错误","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误",path+"=="+e.toString());
                    if (baseCallBack!=null) {
                        baseCallBack.OnFailure(e.toString());
                    }
                } finally {
                    if (conn!=null) {
                        conn.disconnect();//成功或异常都释放连接
                    }
                }
            }
        }.start();

    }

    /**
     * Post请求
     * @param path   请求路径
     * @param header 附加请求头
     * @param body   参数
     */
    public void PostReq(final String path, Map<String,String> header, final String body, HttpCallBack baseCallBack){
        new Thread(){
            public void run(){
                HttpURLConnection conn=null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);//允许输出流
                    conn.setDoInput(true);//允许输入流
                    conn.setRequestMethod("POST");//模拟post请求
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestProperty("uuid",uuid);
                    conn.setRequestProperty("channel",channel);
                    conn.setRequestProperty("umid",umid);
                    conn.setRequestProperty("platform","2");
                    conn.setRequestProperty("device",device);
                    // A null or empty header map adds nothing.
                    if (header!=null&&header.size()>0){
                        Set<Map.Entry<String,String>> entrySet=header.entrySet();
                        Iterator<Map.Entry<String,String>> it=entrySet.iterator();
                        while (it.hasNext()){
                            Map.Entry<String,String> entry=it.next();
                            conn.setRequestProperty(entry.getKey(),entry.getValue());
                        }
                    }
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    bufferedWriter.write(body);
                    bufferedWriter.close();
                    if (conn.getResponseCode() == 200) {
                        InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String str = "";
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message message=new Message();
                        message.what=8192;
                        Bundle bundle=new Bundle();
                        bundle.putString("POST_Body",stringBuffer.toString());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求成功",stringBuffer.toString());

                    } else {
                        Message message=new Message();
                        message.what=8193;
                        Bundle bundle=new Bundle();
                        bundle.putString("POST_Error","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                        if (baseCallBack!=null) {
                            bundle.putSerializable("CallBack",baseCallBack);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.e("请求错误","code="+conn.getResponseCode()+"=="+"message="+conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误",path+"=="+e.toString());
                    if (baseCallBack!=null) {
                        baseCallBack.OnFailure(e.toString());
                    }
                } finally {
                    if (conn!=null) {
                        conn.disconnect();//成功或异常都释放连接
                    }
                }
            }
        }.start();

    }



    /**
     * Built when the instance is created, with no Looper given, so callbacks run on the Looper of
     * the thread that first called getInstance; that thread must have a Looper. The four codes
     * must match the ones the request threads send, and any other code is ignored.
     */
    Handler handler=new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 4097://GET请求错误
                    String GET_Error=msg.getData().getString("GET_Error");
                    // A null callback is checked here as well, because requests may be sent
                    // without a callback.
                    HttpCallBack getErrorCallBack=(HttpCallBack)msg.getData().getSerializable("CallBack");
                    if (getErrorCallBack!=null) {
                        getErrorCallBack.OnFailure(GET_Error);
                    }
                    break;
                case 4096://GET请求成功
                    String GET_Body=msg.getData().getString("GET_Body");
                    HttpCallBack getBodyCallBack=(HttpCallBack)msg.getData().getSerializable("CallBack");
                    if (getBodyCallBack!=null) {
                        getBodyCallBack.onSuccess(GET_Body);
                    }
                    break;
                case 8193://POST请求错误
                    String POST_Error=msg.getData().getString("POST_Error");
                    HttpCallBack postErrorCallBack=(HttpCallBack)msg.getData().getSerializable("CallBack");
                    if (postErrorCallBack!=null) {
                        postErrorCallBack.OnFailure(POST_Error);
                    }
                    break;
                case 8192://POST请求成功
                    String POST_Body=msg.getData().getString("POST_Body");
                    HttpCallBack postBodyCallBack=(HttpCallBack)msg.getData().getSerializable("CallBack");
                    if (postBodyCallBack!=null) {
                        postBodyCallBack.onSuccess(POST_Body);
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; this Handler does not
            // override it.
            return false;
        }
    });

    /**
     * Extends Serializable only so instances can be placed in the message Bundle; the request
     * methods also accept null.
     */
    public interface HttpCallBack extends Serializable {
        void onSuccess(String msg);
        void OnFailure(String msg);
    }

    /**
     * 获取本地保存的唯一标识，没有则随机生成并保存
     *
     * @return String
     */
    public static String getUniqueID(Context context) {
        String uuid = SpUtils.getStr(context,"uuid");
        if (uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.put(context,"uuid",uuid);
        }
        return uuid;
    }

}
