/*
 * Checks what GameActivity does when it starts and when the game is entered: window flags, the
 * channel, reading the first line of config.txt, one-time crash reporting setup, and hiding the
 * navigation bar on old platforms. Subclasses override single hooks, initBugly and HasNavBar, to
 * record or force one behaviour while the rest still runs. logged searches the activity's log tag
 * and is shared with AppInterfaceTest.
 */
package org.cocos2dx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    static boolean logged(String message) {
        // The match is on the whole message, so the expected text must include the exact spacing,
        // as in "key = value".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game-activity")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static AppActivity startWithConfig(String firstLine) throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.txt");
        // The first line is the test's config. The second line carries a different key and is
        // checked later to show that lines after the first are not read.
        Files.writeString(config.toPath(), firstLine + "\n{\"countly_upload_url\":\"not read\"}\n");
        // The file is written before the activity is built, because setupActivity creates, starts
        // and resumes it in one step.
        return Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void gameStartsFullScreenWithTheChannelAndConfigTxt() throws Exception {
        AppActivity game = startWithConfig("{\"countly_report_url\":\"https://example.com/r\",\"switch_list\":{\"countly_report\":true}}");
        int flags = game.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("common", game.bugly_channel);
        assertTrue(logged("countly_report_url = https://example.com/r"));
        // A countly_report of true under switch_list shows in the log as local_report_enable.
        assertTrue(logged("local_report_enable = true"));
        assertFalse(logged("countly_upload_url = not read"));
    }

    @Test
    public void badConfigTxtIsPassedOver() throws Exception {
        // With an unparseable first line, start must still go on with the defaults: channel common
        // and is_open_jpush true.
        AppActivity game = startWithConfig("{not json");
        assertEquals("common", game.bugly_channel);
        assertTrue(game.is_open_jpush);
        assertFalse(game.isFinishing());
    }

    /** Records what onStart hands to crash reporting. */
    public static class RecordingGame extends AppActivity {
        final List<String> markets = new ArrayList<String>();

        @Override
        public void initBugly(String packageName, String channel) {
            markets.add(packageName + " " + channel);
            // Calling through lets the real setup run, so CrashReport afterwards reports the
            // channel.
            super.initBugly(packageName, channel);
        }
    }

    @Test
    public void crashReportingStartsOnceWithTheChannelsMarket() {
        ActivityController<RecordingGame> controller = Robolectric.buildActivity(RecordingGame.class).setup();
        // Stopping and restarting runs onStart again. A single recorded entry shows that setup
        // happened once, with is_init_bugly left set.
        controller.pause().stop().restart();
        // For the common channel, the market is "android_" followed by the channel.
        assertEquals(List.of("android_common common"), controller.get().markets);
        assertTrue(controller.get().is_init_bugly);
        assertEquals("common", CrashReport.getAppChannel());

        controller = Robolectric.buildActivity(RecordingGame.class).create();
        // Setting the channel between create and start changes the market, and yingyongbao becomes
        // android_ying_yong_bao, so the market is not a plain prefix.
        controller.get().bugly_channel = "yingyongbao";
        controller.start();
        assertEquals(List.of("android_ying_yong_bao yingyongbao"), controller.get().markets);
    }

    /** A device with a navigation bar. */
    public static class NavBarGame extends AppActivity {
        @Override
        public boolean HasNavBar(Context context) {
            return true;
        }
    }

    @Test
    public void enteringTheGameHidesTheNavigationBarBeforeApi19() {
        NavBarGame game = Robolectric.setupActivity(NavBarGame.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 18 by reflection only around the call and restored in finally, so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            game.onEnterGame();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // An exact match means that below API 19 only the hide-navigation flag is set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, game.getWindow().getDecorView().getSystemUiVisibility());
    }
}
