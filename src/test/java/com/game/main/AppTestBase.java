/*
 * Shared base for Robolectric tests. It starts one StubServer per JVM. Before each test it clears
 * the server's records, waits until the app's startup config load has cached "json", and clears
 * the captured logs. After each test it points rooturl back at the local server and constructs
 * AdReqUtils again so baseurl follows. Helpers expose the mutable manifest meta-data, wait for the
 * nth request on a path, and poll conditions while draining the main looper.
 */
package com.game.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.xy.httpreq.AdReqUtils;
import com.xy.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * 应用由Robolectric按清单启动，rooturl指向进程内的服务器替身。
 * 每个测试开始前等待启动时的配置加载完成。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String URL="http://localhost:"+StubServer.PORT;
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static and null-checked so the server starts only once per JVM even though @BeforeClass
        // runs for every test class; binding the same port a second time would fail.
        if (server==null){
            server=StubServer.start(StubServer.PORT);
        }
    }

    @Before
    public void waitForConfig() {
        app=RuntimeEnvironment.getApplication();
        server.records.clear();
        // Robolectric creates the Application afresh for each test, and its onCreate starts the
        // config request; waiting here keeps a late reply from landing in the middle of a test.
        waitFor(() -> !SpUtils.getStr(app,"json").isEmpty());
        // Cleared after the wait so logs from the startup load cannot satisfy a later sent()
        // check.
        ShadowLog.clear();
    }

    @After
    public void restoreBaseUrl() {
        meta().putString("rooturl",URL);
        // The constructor is called for its effect on the static baseurl; tests that change
        // rooturl depend on this reset.
        new AdReqUtils();
    }

    /**
     * 清单中的meta-data，可在测试中修改
     */
    protected Bundle meta() {
        // Returns Robolectric's live bundle, so puts and removes made here are seen by later
        // meta-data reads in the same test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * 等待服务器替身在该路径上收到第count条记录
     */
    protected Map<String,String> record(String path,int count) {
        // The list comes from computeIfAbsent and is shared with the server thread, so the wait
        // sees records added after this call; count is 1-based.
        List<Map<String,String>> list=server.records(path);
        waitFor(() -> list.size()>=count);
        return list.get(count-1);
    }

    /**
     * AdReqUtils和HttpReqUtils的请求在发出前同步写下这条日志
     */
    protected static boolean sent() {
        // Works only because that log is written synchronously, so a check made right after a call
        // can show that no request was started.
        return !ShadowLog.getLogsForTag("https------->").isEmpty();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end=System.currentTimeMillis()+5000;
        while (!condition.getAsBoolean()){
            // After 5 seconds the test fails instead of hanging.
            assertTrue("timed out",System.currentTimeMillis()<end);
            // Runs the tasks posted to the main looper on each round; callbacks are delivered
            // there and would otherwise never run while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            }catch (InterruptedException e){
                throw new AssertionError(e);
            }
        }
    }
}
