/*
 * Drives the hidden debug menu that ViewUtils attaches to MainActivity. On the sixth tap, a 20dp
 * target opens a five-item list, and each item either opens a follow-up dialog or acts at once.
 * The tests pin down how values 0 to 3 are stored under "inAudit", how the audit title depends on
 * that value and the app version, and what the parameters view shows and copies. They also cover
 * what clearing removes and which version lines are listed. Several actions are expected to finish
 * the activity.
 */
package com.xy.customview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.game.main.AppTestBase;
import com.game.main.MainActivity;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ViewUtilsTest extends AppTestBase {
    private Activity activity;

    @Before
    public void launch() {
        // Built after AppTestBase has waited for the config load, so the config-dependent dialogs
        // see loaded values.
        activity=Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View target() {
        ViewGroup content=activity.findViewById(android.R.id.content);
        // The content frame's first child is the container added by setAuditview, and that
        // container's first child is the tap target.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void tap(int times) {
        for (int i=0;i<times;i++){
            // performClick calls the listener synchronously, so the taps need no looper idling
            // between them.
            target().performClick();
        }
    }

    /**
     * 点6下打开菜单，选第which项，1秒后返回它打开的对话框
     */
    private AlertDialog choose(int which) {
        tap(6);
        // Items are picked by index: 0 audit mode, 1 interface error, 2 parameter details, 3 clear
        // cache, 4 version.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // The follow-up dialog appears only after main-looper time passes, so one second is
        // advanced before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog,int button) {
        dialog.getButton(button).performClick();
        // Idling runs any work the button handler posted before the assertions check its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sixthTapOnTwentyDpTargetOpensMenu() {
        // The width is 20dp converted to pixels, for example 20 at density 1.0 or 40 at 2.0.
        assertEquals(Math.round(20*activity.getResources().getDisplayMetrics().density),target().getLayoutParams().width);
        tap(5);
        // Five taps are not enough, so no dialog exists yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(1);
        AlertDialog menu=ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertArrayEquals(new CharSequence[]{"审核模式","接口错误","参数详情","清除缓存","查看版本"},shadowOf(menu).getItems());
        menu.dismiss();
        // Five more taps after dismissing create no new dialog, so the count starts over instead
        // of firing on every tap past six.
        tap(5);
        assertSame(menu,ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void auditTitleFollowsStoredModeAndServerVersion() {
        // Titles asking to switch into audit mode and to switch into formal mode.
        String toAudit="是否切换审核模式",toFormal="是否切换为正式模式";
        AlertDialog dialog=choose(0);
        assertEquals(toAudit,shadowOf(dialog).getTitle());
        click(dialog,DialogInterface.BUTTON_NEGATIVE);
        // With 2 stored, the dialog offers a switch to formal mode.
        SpUtils.put(app,"inAudit",2);
        assertEquals(toFormal,shadowOf(choose(0)).getTitle());
        // With 1 stored, the title is the same as for the unset default at an equal version.
        SpUtils.put(app,"inAudit",1);
        assertEquals(toAudit,shadowOf(choose(0)).getTitle());
        SpUtils.put(app,"inAudit",0);
        // With 0 stored, a manifest versionCode of 13 against the config's serverVersion of 12
        // makes the dialog offer formal mode.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode=13;
        assertEquals(toFormal,shadowOf(choose(0)).getTitle());
        // Cancelling, and merely opening the dialogs, neither finishes the activity nor stores a
        // mode.
        assertFalse(activity.isFinishing());
        assertEquals(0,SpUtils.getInt(app,"inAudit"));
    }

    @Test
    public void auditYesFlipsAndStoresMode() {
        SpUtils.put(app,"inAudit",1);
        // Yes turns 1 into 2 and finishes the activity; a second Yes turns 2 back into 1.
        click(choose(0),DialogInterface.BUTTON_POSITIVE);
        assertEquals(2,SpUtils.getInt(app,"inAudit"));
        assertTrue(activity.isFinishing());
        click(choose(0),DialogInterface.BUTTON_POSITIVE);
        assertEquals(1,SpUtils.getInt(app,"inAudit"));
    }

    @Test
    public void errorModeStoresThree() {
        // The error item stores its own value, 3, and also finishes the activity.
        click(choose(1),DialogInterface.BUTTON_POSITIVE);
        assertEquals(3,SpUtils.getInt(app,"inAudit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paramsShowsCachedOrDecodedConfigAndCopiesIt() {
        // A non-empty cached json takes priority and is shown as is.
        SpUtils.put(app,"json","{\"cached\":1}");
        assertEquals("{\"cached\":1}",shadowOf(choose(2)).getMessage());
        ClipboardManager clipboard=(ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // No button is pressed, so the copy and the toast saying the text was copied happen when
        // the dialog opens.
        assertEquals("{\"cached\":1}",clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("已复制",ShadowToast.getTextOfLatestToast());
        SpUtils.put(app,"json","");
        // With the cache empty, the message falls back to decoding HttpjsonUtils.jsonstr.
        assertEquals(AES.decode(HttpjsonUtils.jsonstr),shadowOf(choose(2)).getMessage());
        HttpjsonUtils.jsonstr="not the server's reply";
        // A reply that does not decode gives null, which is shown as the text "null".
        assertEquals("null",shadowOf(choose(2)).getMessage());
    }

    @Test
    public void clearCacheRemovesStoredValues() {
        SpUtils.put(app,"inAudit",2);
        // Clearing happens straight from the menu, with no confirmation dialog, and finishes the
        // activity.
        choose(3);
        assertEquals(0,SpUtils.getInt(app,"inAudit"));
        // Both keys read back as the SpUtils defaults.
        assertEquals("",SpUtils.getStr(app,"json"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionListShowsManifestVersion() {
        CharSequence[] items=shadowOf(choose(4)).getItems();
        // Items 3 and 4 carry the labelled versionCode 12 and versionName 1.2.0; the earlier items
        // are not checked.
        assertEquals("版本号：12",items[3]);
        assertEquals("版本名称：1.2.0",items[4]);
    }
}
