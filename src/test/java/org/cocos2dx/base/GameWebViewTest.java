/*
 * Exercises GameWebView through the activity's openWebView and key handling. The tests cover the
 * page's size and placement, reuse of an open page, Back stepping through history or closing, any
 * other key closing the page, the close button, and routing a chosen file back to the page. A page
 * is found as the first child of the engine frame, and closing shows as an empty frame plus an
 * onCloseWebview entry in the log.
 */
package org.cocos2dx.base;

import static org.cocos2dx.base.AppInterfaceTest.gameFrame;
import static org.cocos2dx.base.AppInterfaceTest.luaCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewTest {
    private final AppActivity game = Robolectric.setupActivity(AppActivity.class);

    private GameWebView open(String json) throws Exception {
        // The url is fixed here, and the JSON carries only the options.
        game.openWebView("https://example.com/page", new JSONObject(json));
        return (GameWebView) gameFrame(game).getChildAt(0);
    }

    private void assertSize(GameWebView page, int width, int height) {
        ViewGroup.LayoutParams params = page.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }

    @Test
    public void openingPutsThePageOverTheGame() throws Exception {
        GameWebView page = open("{\"is_need_back_btn\":1,\"screen_width\":800,\"screen_height\":600}");
        // screen_width and screen_height set the page's layout size directly.
        assertSize(page, 800, 600);
        assertEquals("https://example.com/page", shadowOf(page).getLastLoadedUrl());
        assertEquals("关闭", ((Button) gameFrame(game).getChildAt(1)).getText().toString());

        // Opening while a page is open returns the same view and adds no second page or button.
        assertEquals(page, open("{\"is_need_back_btn\":1}"));
        assertEquals(2, gameFrame(game).getChildCount());
        page.close();

        // After close a new page is made. Without sizes it is 1280 by 720, and with no button
        // requested the frame holds only the page.
        assertSize(open("{}"), 1280, 720);
        assertEquals(1, gameFrame(game).getChildCount());
    }

    @Test
    public void keysStepBackOrCloseThePage() throws Exception {
        GameWebView page = open("{}");
        shadowOf(page).setCanGoBack(true);
        // Back with history steps back once and is consumed, leaving the page open.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, gameFrame(game).getChildCount());

        shadowOf(page).setCanGoBack(false);
        // Back with no history closes and destroys the page and notifies the script.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, gameFrame(game).getChildCount());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertTrue(luaCalls().contains("onCloseWebview "));

        GameWebView next = open("{}");
        // A closed page is not reused, and the next open makes a new view.
        assertNotSame(page, next);
        // Any other key, here volume up, also closes the page and is consumed.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, gameFrame(game).getChildCount());
    }

    @Test
    public void theCloseButtonClosesThePage() throws Exception {
        open("{\"is_need_back_btn\":1}");
        // Child 1 is the close button, added after the page.
        gameFrame(game).getChildAt(1).performClick();
        assertEquals(0, gameFrame(game).getChildCount());
        assertTrue(luaCalls().contains("onCloseWebview "));
    }

    @Test
    public void aChosenFileReachesThePage() throws Exception {
        GameWebView page = open("{}");
        List<Uri[]> answers = new ArrayList<Uri[]>();
        Uri file = Uri.parse("content://example/file.png");
        for (int resultCode : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
            // answers::add serves as the ValueCallback, and the chooser params are not read, so
            // null is passed.
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
            ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(GameWebChromeClient.FILECHOOSER_RESULTCODE, chooser.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
            // Both results carry the file, so only the result code decides whether the page
            // receives it.
            shadowOf(game).receiveResult(chooser.intent, resultCode, new Intent().setData(file));
        }
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[] { file }, answers.get(0));
        // A cancel reaches the page as null, not as an empty array.
        assertEquals(null, answers.get(1));
    }
}
