/*
 * Routes commands from the game script to handlers by name, and sends the activity's lifecycle
 * events back to the script as global Lua calls. onCreate must run first: it sets the shared
 * instance that getActivity, the handlers and callLua read, and it registers the four handlers.
 * Before that, those paths would dereference a null instance. Handlers receive that instance and
 * reach the activity through its _activity field.
 */
package org.cocos2dx.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The door between the game's script and the app. The script reaches Java through the engine's Lua
 * bridge, which calls static methods only, so the running game activity's one instance is kept here.
 */
public class AppInterface {
	private static AppInterface instance = null;
	/**
	 * The map is static and outlives any one activity; each onCreate puts the same four keys
	 * again, replacing the old handlers rather than adding to them.
	 */
	private static final HashMap<String, IHandler> handlers = new HashMap<String, IHandler>();

	public Activity _activity;

	public static AppInterface onCreate(Activity activity) {
		// A newly created activity replaces the instance, so lifecycle calls and handlers always
		// act on the most recently created activity.
		instance = new AppInterface();
		instance._activity = activity;

		handlers.put("getPackageInfo", new HandleGetPackageInfo());
		handlers.put("openWebView", new HandleOpenWebView());
		handlers.put("closeWebView", new HandleCloseWebView());
		handlers.put("onEnterGame", new HandleOnEnterGame());
		return instance;
	}

	public static Activity getActivity() {
		return instance._activity;
	}

	/**
	 * Answers what the command's handler returns. An unknown command or a handler that throws is
	 * logged and answered with "".
	 */
	public static String call(String cmd, String data, String callback) {
		IHandler handler = handlers.get(cmd);
		if (handler == null) {
			Log.e("app-interface", "unknown command " + cmd);
			return "";
		}
		try {
			return handler.handle(instance, data, cmd, callback);
		} catch (Exception e) {
			Log.e("app-interface", "command " + cmd + " failed", e);
			return "";
		}
	}

	/** Calls the game script's global function on the engine's GL thread. */
	private static void callLua(final String function, final String data) {
		((Cocos2dxActivity) instance._activity).runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, data);
			}
		});
	}

	public void onCloseWebview(String data) {
		callLua("onCloseWebview", data);
	}

	public static void onStart() {
		callLua("onStart", "");
	}

	public static void onResume() {
		callLua("onResume", "");
	}

	public static void onPause() {
		callLua("onPause", "");
	}

	public static void onStop() {
		callLua("onStop", "");
	}

	public static void onRestart() {
		callLua("onRestart", "");
	}

	public static void onDestroy() {
		callLua("onDestroy", "");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The JSON is built by hand: request 7 with RESULT_OK (-1) gives
		// {"request_code":7,"result_code":-1}. The intent itself is not passed on.
		callLua("onActivityResult", "{\"request_code\":" + requestCode + ",\"result_code\":" + resultCode + "}");
	}
}
