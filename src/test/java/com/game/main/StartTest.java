/*
 * End-to-end start-up checks: the application launched from the manifest sets the static context,
 * the activity adds the debug view, and the platform callback carries the expected headers. Two
 * more checks cover the config: it arrives encrypted and is cached decrypted, and a failed config
 * request falls back to the cache.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class StartTest extends AppTestBase {
    /**
     * Must equal stubs/server/config.json after trimming, because the server encrypts that file's
     * text and the app caches the decrypted string as is.
     */
    private static final String CONFIG="{\"serverVersion\":12,\"ad_track_log\":true}";

    @Test
    public void appStartsFromManifestWithHeadersAndDebugTarget() throws Exception {
        MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(app,CmgameApplication.mContext);
        // setAuditview leaves exactly one child in the content frame.
        assertEquals(1,((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        AdReqUtils.getInstance().getPlatform();
        Map<String,String> record=record("/app/login/platformCallBack",1);
        assertEquals(HttpReqUtils.getUniqueID(app),record.get("uuid"));
        assertEquals("official",record.get("channel"));
        assertEquals("game-appkey",record.get("umid"));
        assertEquals("2",record.get("platform"));
        JSONObject device=new JSONObject(record.get("device"));
        // versioncode and versionname are present even though no consent flag was stored, matching
        // the two-key device header that HttpReqUtilsTest expects before consent.
        assertEquals("12",device.getString("versioncode"));
        assertEquals("1.2.0",device.getString("versionname"));
    }

    @Test
    public void startLoadsEncryptedConfigAndCachesIt() {
        assertEquals(12,HttpjsonUtils.getInstance().getInt("serverVersion"));
        assertEquals(CONFIG,SpUtils.getStr(app,"json"));
        // jsonstr keeps the raw reply, so it must differ from the plain JSON and decode back to
        // it.
        assertNotEquals(CONFIG,HttpjsonUtils.jsonstr);
        assertEquals(CONFIG,AES.decode(HttpjsonUtils.jsonstr));
    }

    @Test
    public void serverDownKeepsCachedConfig() {
        // Seeds the cache with serverVersion 7 so that falling back to it can be told apart from
        // the startup value of 12.
        SpUtils.put(app,"json","{\"serverVersion\":7,\"ad_track_log\":false}");
        // Nothing listens on port 1, so the config request fails and OnFailure runs.
        meta().putString("rooturl","http://localhost:1");
        // Rebuilding AdReqUtils rereads rooturl into baseurl; the @After hook restores it.
        new AdReqUtils();
        HttpjsonUtils.getInstance().init();
        // OnFailure parsed the seeded cache, so serverVersion reads 7.
        waitFor(() -> HttpjsonUtils.getInstance().getInt("serverVersion")==7);
        ShadowLog.clear();

        // With the cached ad_track_log now false, no ad-record request is expected to start.
        AdReqUtils.getInstance().setRecord(AdType.video,AdType.show,AdType.inter);
        assertFalse(sent());
    }
}
