/*
 * Drives AppInterface through its static call, as the script would, on a Robolectric-built
 * AppActivity. It checks the answers, the views placed in the engine's frame and the Lua calls
 * recorded in the log. Each test builds a fresh activity, whose creation must register the
 * handlers so that call reaches them. gameFrame and luaCalls are shared with GameWebViewTest.
 */
package org.cocos2dx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppInterfaceTest {
    /** What the game's script was told, as the Lua bridge stand-in logs it. */
    static List<String> luaCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // Each message is the function name, a space and the data, so a call with empty data
            // reads as, for example, "onStart ".
            calls.add(item.msg);
        }
        return calls;
    }

    /** The engine's frame, where the web page opens. */
    static ViewGroup gameFrame(Activity game) {
        // The first child of the content view is the engine's FrameLayout, into which the page and
        // its button are added.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * setup runs create, start and resume, so onStart and onResume are already recorded before any
     * test body runs.
     */
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final AppActivity game = controller.get();

    @Test
    public void packageInfoComesFromTheManifestAndResources() throws Exception {
        // The expected numbers and strings come from the manifest and resources built for the
        // tests.
        JSONObject info = new JSONObject(AppInterface.call("getPackageInfo", "", ""));
        assertEquals(1, info.getInt("version"));
        assertEquals("1.0", info.getString("vername"));
        assertEquals("common", info.getJSONObject("config").getString("agent_id"));
        assertEquals("https://example.com/login", info.getJSONObject("config").getString("init_url"));
        assertEquals(1, info.getInt("game_id"));
        assertEquals("example-product-key", info.getString("sub_id"));
    }

    @Test
    public void unknownCommandsAndFailingHandlersAnswerEmpty() {
        assertEquals("", AppInterface.call("noSuchCommand", "", ""));
        // Non-JSON data makes the open handler throw, and call catches the exception and answers
        // "".
        assertEquals("", AppInterface.call("openWebView", "not json", ""));
        assertFalse(game.isFinishing());
        // After a failure the registry still works, and getPackageInfo answers with a JSON object.
        assertTrue(AppInterface.call("getPackageInfo", "", "").startsWith("{"));
    }

    @Test
    public void theGameOpensAndClosesAPageAndEntersTheGame() {
        AppInterface.call("openWebView", "{\"url\":\"https://example.com/page\",\"is_need_back_btn\":1}", "");
        GameWebView page = (GameWebView) gameFrame(game).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(page).getLastLoadedUrl());
        // Two children are expected, the page and its close button, because is_need_back_btn is 1.
        assertEquals(2, gameFrame(game).getChildCount());

        AppInterface.call("closeWebView", "", "");
        // Robolectric runs the test on the main thread, so runOnUiThread acts at once and no
        // waiting is needed; closing empties the frame and tells the script with empty data.
        assertEquals(0, gameFrame(game).getChildCount());
        assertTrue(luaCalls().contains("onCloseWebview "));

        AppInterface.call("onEnterGame", "", "");
        // onEnterGame is observed through the activity's log, using GameActivityTest's helper.
        assertTrue(GameActivityTest.logged("onEnterGame.."));
    }

    @Test
    public void theScriptHearsEachLifecycleEvent() {
        // Request code 7 is echoed back, and RESULT_OK is -1, so the script sees result_code -1.
        game.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
        shadowOf(game).receiveResult(new Intent(Intent.ACTION_PICK), Activity.RESULT_OK, null);
        // The expected order is the calls from setup, then the result, then two pause-stop cycles
        // with restart, start and resume between them, and finally destroy.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("onStart ", "onResume ", "onActivityResult {\"request_code\":7,\"result_code\":-1}",
                "onPause ", "onStop ", "onRestart ", "onStart ", "onResume ", "onPause ", "onStop ", "onDestroy "), luaCalls());
    }
}
