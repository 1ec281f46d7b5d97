/*
 * Checks HttpReqUtils directly against StubServer. GET builds the query string and default headers
 * and delivers success on the main looper, while failures report an HTTP code or the exception.
 * POST sends the body and lets an extra header map replace a default while keeping the others. The
 * unique ID stays stable and is cached under "uuid". The device header grows from two keys to full
 * detail once consent is stored and inits is run again.
 */
package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.game.main.AppTestBase;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpReqUtilsTest extends AppTestBase {
    /**
     * volatile because the callbacks write these fields while waitFor reads them in its polling
     * loop.
     */
    private volatile String success,failure;
    private volatile boolean onMainLooper;

    private final HttpReqUtils.HttpCallBack callBack=new HttpReqUtils.HttpCallBack() {
        @Override
        public void onSuccess(String msg) {
            // Records which thread delivered the result; the test expects the main looper.
            onMainLooper=Looper.myLooper()==Looper.getMainLooper();
            success=msg;
        }
        @Override
        public void OnFailure(String msg) {
            failure=msg;
        }
    };

    @Test
    public void getSendsQueryAndHeadersAndAnswersOnMainLooper() {
        // LinkedHashMap keeps insertion order, so the expected query is exactly a=1&b=2.
        Map<String,String> map=new LinkedHashMap<String,String>();
        map.put("a","1");
        map.put("b","2");
        HttpReqUtils.getInstance().GetReq(URL+"/app/login/platformCallBack",map,callBack);
        waitFor(() -> success!=null);
        // StubServer replies with the number of records on that path; this is the first.
        assertEquals("{\"code\":0,\"count\":1}",success);
        assertTrue(onMainLooper);
        Map<String,String> record=record("/app/login/platformCallBack",1);
        assertEquals("GET",record.get("method"));
        assertEquals("a=1&b=2",record.get("query"));
        assertEquals("2",record.get("platform"));
        assertEquals("official",record.get("channel"));
    }

    @Test
    public void getFailuresReportCodeOrException() {
        HttpReqUtils.getInstance().GetReq(URL+"/app/unknown",null,callBack);
        waitFor(() -> failure!=null);
        // A 404 reply reaches OnFailure as text beginning with code=404.
        assertTrue(failure,failure.startsWith("code=404"));
        failure=null;
        HttpReqUtils.getInstance().GetReq("http://localhost:1/app/config",null,callBack);
        waitFor(() -> failure!=null);
        // Nothing listens on port 1, so the connection is refused and the failure text names
        // ConnectException.
        assertTrue(failure,failure.contains("ConnectException"));
    }

    @Test
    public void postSendsBodyAndExtraHeadersReplaceDefaults() {
        HttpReqUtils.getInstance().PostReq(URL+"/app/events/levelRecord","{\"level\":3}",callBack);
        Map<String,String> record=record("/app/events/levelRecord",1);
        assertEquals("POST",record.get("method"));
        assertEquals("{\"level\":3}",record.get("body"));
        Map<String,String> header=new LinkedHashMap<String,String>();
        header.put("channel","other");
        // The extra header replaces the same-named default (channel), while other defaults such as
        // umid stay.
        HttpReqUtils.getInstance().PostReq(URL+"/app/events/levelRecord",header,"{\"level\":4}",callBack);
        record=record("/app/events/levelRecord",2);
        assertEquals("{\"level\":4}",record.get("body"));
        assertEquals("other",record.get("channel"));
        assertEquals("game-appkey",record.get("umid"));
        // The second POST's callback reports count 2 once it is delivered.
        waitFor(() -> "{\"code\":0,\"count\":2}".equals(success));
    }

    @Test
    public void uniqueIdIsKeptUnderUuid() {
        String id=HttpReqUtils.getUniqueID(app);
        // 32 lowercase hex characters, the shape of a UUID with its hyphens removed.
        assertTrue(id,id.matches("[0-9a-f]{32}"));
        assertEquals(id,SpUtils.getStr(app,"uuid"));
        // A second call returns the stored value instead of making a new ID.
        assertEquals(id,HttpReqUtils.getUniqueID(app));
    }

    @Test
    public void deviceDetailsOnlyAfterProtocolAgreed() throws Exception {
        HttpReqUtils.getInstance().PostReq(URL+"/app/feedback/opinion","a",null);
        // A null callback is accepted, and before consent the device header holds only two keys.
        assertEquals(2,new JSONObject(record("/app/feedback/opinion",1).get("device")).length());
        // commit writes synchronously; the headers are built in inits, so it must run again after
        // the flag changes.
        app.getSharedPreferences("protocol",0).edit().putBoolean("isAgreeProtocol",true).commit();
        HttpReqUtils.getInstance().inits();
        HttpReqUtils.getInstance().PostReq(URL+"/app/feedback/opinion","b",null);
        JSONObject device=new JSONObject(record("/app/feedback/opinion",2).get("device"));
        // After consent, all seven detail keys are present.
        for (String key:new String[]{"brand","device","version","network","gps","versionname","versioncode"}){
            assertTrue(key,device.has(key));
        }
    }
}
