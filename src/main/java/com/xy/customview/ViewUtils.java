/*
 * Adds a hidden 20 dp tap target to an activity's content. Six taps open a menu of five tools:
 * toggling audit mode, switching to an error-interface mode, copying and showing the configuration
 * JSON, clearing stored preferences, and listing version details. The static count, handler and
 * audit fields are shared by every activity that calls setAuditview. The audit choices are kept in
 * the "inAudit" preference, which holds 1 for formal mode, 2 for audit mode, 3 for error-interface
 * mode, and 0 when the app should compare its version with the server's instead.
 */
package com.xy.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.main.CmgameApplication;
import com.play.sdk.Configure;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

public class ViewUtils {

    /**
     * Tap counter shared across every activity that installed the target, so taps on different
     * screens add up; it goes back to 0 only when the menu opens.
     */
    static int count=0;

    /**
     * Created when the class loads, with no Looper given, so it binds to the loading thread's
     * Looper; the class must first be used on a thread that has one, such as the main thread.
     */
    static Handler handler=new Handler();

    /**
     * Recomputed from the stored mode each time setisAudit runs, then inverted if the user
     * confirms the switch.
     */
    static boolean audit=false;
    /**
     * 添加查看信息按钮
     */
    public static void setAuditview(Activity context) {


        // A full-width strip with right gravity, so the empty 20x20 dp TextView sits at its right
        // end; addContentView lays the strip over the activity's existing content.
        LinearLayout layout=new LinearLayout(context);
        layout.setGravity(Gravity.RIGHT);

        TextView view=new TextView(context);
        LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(view,new LinearLayout.LayoutParams(Utils.dip2px(CmgameApplication.mContext,20), Utils.dip2px(CmgameApplication.mContext,20)));

        context.addContentView(layout, parms);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is count>5, so the sixth tap opens the menu; taps one to five only
                // raise count to 5.
                count++;
                if (count>5){
                    count=0;
                    String[] items=new String[]{"审核模式","接口错误","参数详情","清除缓存","查看版本"};

                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen item runs one second later, after the menu is cancelled
                            // below. The case numbers follow the order of the items array, so
                            // reordering the labels means reordering this switch too.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switch (which){
                                        case 0:
                                            setisAudit(context);
                                            break;
                                        case 1:
                                            setErrorReq(context);
                                            break;
                                        case 2:
                                            setParams(context);
                                            break;
                                        case 3:
                                            SpUtils.clear(context);
                                            context.finish();
                                            break;
                                        case 4:
                                            setVersion(context);
                                            break;

                                    }
                                }
                            },1000);
                            dialog.cancel();
                        }
                    });
                    // Not cancelable, so the menu closes only when an item is picked.
                    builder.setCancelable(false).create().show();
                }
            }
        });
    }

    /**
     * Works out the current mode so the dialog can offer the opposite one. Mode 0 asks the server:
     * with an app version code of 12 and a serverVersion of 11, audit becomes true and the title
     * offers a switch to formal mode. A stored value of 3 matches no branch, so audit keeps its
     * previous value.
     */
    private static void setisAudit(Activity context) {
        int mode=SpUtils.getInt(context,"inAudit");
        AlertDialog.Builder builder=new AlertDialog.Builder(context);

        if (mode==0){
            if (DeviceUtils.getAppVersionCode(context)!=HttpjsonUtils.getInstance().getInt("serverVersion")) {//服务器最新版本与当前比较，不一致表示未过审，处于审核模式
                audit = true;
            }else{
                audit=false;
            }
        }else if (mode==1){
            audit = false;
        }else if (mode==2){
            audit = true;
        }

        builder.setTitle(audit==false?"是否切换审核模式":"是否切换为正式模式").setPositiveButton("是，请手动重启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                audit=!audit;
                // Stores the new mode explicitly as 2 or 1, so after any confirmation the
                // server-version check (mode 0) is skipped until the preference is cleared. The
                // activity is then finished, and the title asks the user to restart by hand.
                SpUtils.put(context,"inAudit", audit?2:1);
                context.finish();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Writes 3 into the same "inAudit" key, which replaces any stored audit choice; the app is
     * then closed for a manual restart.
     */
    private static void setErrorReq(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否切换成错误接口模式").setPositiveButton("是,请手动重启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpUtils.put(context, "inAudit", 3);
                context.finish();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).create().show();
    }



    /**
     * Prefers the "json" string saved in preferences and falls back to decoding
     * HttpjsonUtils.jsonstr when nothing is saved. The ""+str concatenation turns a null result
     * into the text "null", so the copy and the dialog still receive a string.
     */
    private static void setParams(Activity activity){
        String str=SpUtils.getStr(CmgameApplication.mContext,"json");
        if (str==null|| "".equals(str)){
            str=AES.decode(HttpjsonUtils.jsonstr);
        }
        Configure.copy(""+str,activity);
        Toast.makeText(activity,"已复制",Toast.LENGTH_SHORT).show();

        AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
        dialog.setMessage(""+str).create().show();
    }

    /**
     * Most entries are fixed text; only the version code and version name are read from the
     * installed package. Tapping any entry closes the list.
     */
    private static void setVersion(Activity activity) {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"xiaomi","SDK版本: 9","更新时间:"+"2021年10月14","版本号："+ DeviceUtils.getAppVersionCode(activity),"版本名称："+DeviceUtils.getAppVersionName(activity),"广告SDK版本: 1.6.2","游戏服务版本:3.2.8_12822"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false).create().show();
    }

}
