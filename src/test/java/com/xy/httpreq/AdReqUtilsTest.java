/*
 * Exercises AdReqUtils against StubServer through its recorded requests and the MobclickAgent log.
 * It covers feedback posting, the loginchannel gate on the platform callback, ad-record bodies and
 * events, the reqprotocol gate on custom events, the trackNum gate on level records, how baseurl
 * is chosen, and getByteStr.
 */
package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.main.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class AdReqUtilsTest extends AppTestBase {

    private static JSONObject body(Map<String,String> record) throws Exception {
        return new JSONObject(record.get("body"));
    }

    private static String event() {
        // Reads the first MobclickAgent log line, whose text has the form eventId=map.
        return ShadowLog.getLogsForTag("MobclickAgent").get(0).msg;
    }

    @Test
    public void feedbackPostsMessage() {
        // The raw message becomes the whole POST body, with no JSON wrapper.
        AdReqUtils.getInstance().setFeedback("好玩",null);
        Map<String,String> record=record("/app/feedback/opinion",1);
        assertEquals("POST",record.get("method"));
        assertEquals("好玩",record.get("body"));
    }

    @Test
    public void platformOnlyWhenLoginChannelIsOne() {
        meta().remove("loginchannel");
        AdReqUtils.getInstance().getPlatform();
        // With loginchannel absent, nothing is sent; the value 1 sends a GET.
        assertFalse(sent());
        meta().putInt("loginchannel",1);
        AdReqUtils.getInstance().getPlatform();
        assertEquals("GET",record("/app/login/platformCallBack",1).get("method"));
    }

    @Test
    public void recordPostsBothFormsAndReportsEvent() throws Exception {
        // The three-argument form gives type video, action show and location inter, and
        // clickLocation is expected to default to empty.
        AdReqUtils.getInstance().setRecord(AdType.video,AdType.show,AdType.inter);
        JSONObject js=body(record("/app/events/adRecord",1));
        assertEquals("show",js.getString("action"));
        assertEquals("inter",js.getString("location"));
        assertEquals("video",js.getString("type"));
        assertEquals("",js.getString("clickLocation"));
        // nonceStr has the 32 characters of SignUtils.getNonceStr, and timestamp is in seconds,
        // within a minute of now.
        assertEquals(32,js.getString("nonceStr").length());
        assertTrue(Math.abs(System.currentTimeMillis()/1000-Long.parseLong(js.getString("timestamp")))<60);
        // The event id is the ad type, so the log line begins with video=.
        assertTrue(event(),event().startsWith("video="));

        // The fourth argument becomes clickLocation.
        AdReqUtils.getInstance().setRecord(AdType.banner,AdType.click,AdType.splash,AdType.banner);
        JSONObject js2=body(record("/app/events/adRecord",2));
        assertEquals("click",js2.getString("action"));
        assertEquals("banner",js2.getString("clickLocation"));
        // Each request gets a fresh nonce.
        assertNotEquals(js.getString("nonceStr"),js2.getString("nonceStr"));
    }

    @Test
    public void eventsOtherSkippedWhenReqProtocolIsOne() throws Exception {
        // reqprotocol 1 suppresses both the request and the analytics event.
        meta().putInt("reqprotocol",1);
        AdReqUtils.getInstance().setEventsOther(Action.level,Action.success);
        assertFalse(sent());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
        meta().putInt("reqprotocol",0);
        AdReqUtils.getInstance().setEventsOther(Action.level,Action.success);
        JSONObject js=body(record("/app/events/customEvents",1));
        assertEquals("success",js.getString("action"));
        assertEquals("level",js.getString("type"));
        // The event id is the type, and the map holds only the action.
        assertEquals("level={action=success}",event());
    }

    @Test
    public void levelRecordOnlyWhenTrackNumIsHundred() {
        meta().putInt("trackNum",99);
        AdReqUtils.getInstance().setlevelRecord("{\"level\":1}");
        // 99 sends nothing; the value 100 does send.
        assertFalse(sent());
        meta().putInt("trackNum",100);
        AdReqUtils.getInstance().setlevelRecord("{\"level\":2}");
        // The JSON string passes through unchanged as the POST body.
        assertEquals("{\"level\":2}",record("/app/events/levelRecord",1).get("body"));
    }

    @Test
    public void baseUrlIsRootUrlElseDefault() {
        // AppTestBase points rooturl at StubServer, so baseurl equals URL.
        assertEquals(URL,AdReqUtils.baseurl);
        meta().remove("rooturl");
        // Without rooturl, a new instance falls back to the built-in default host.
        new AdReqUtils();
        assertEquals("https://api.example",AdReqUtils.baseurl);
    }

    @Test
    public void byteStrXorsWithFiftySix() {
        // 'a' is 97, and 97 XOR 56 is 89, which is 'Y'.
        assertEquals("Y",AdReqUtils.getByteStr("a"));
        // XOR with the same value twice restores the input, so applying getByteStr twice returns
        // the original.
        assertEquals("rooturl",AdReqUtils.getByteStr(AdReqUtils.getByteStr("rooturl")));
    }
}
