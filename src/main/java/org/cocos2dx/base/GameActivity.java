/*
 * Hosts the Cocos2d-x game. It sets up a full-screen window with no title bar and hidden system
 * bars before the engine's onCreate runs. It then creates the AppInterface bridge and passes every
 * lifecycle and activity-result callback on to it. Crash reporting is set up once, on the first
 * onStart, using a channel string read in onCreate. An optional GameWebView overlay is kept in
 * webView; while it exists it gets the key presses and file-chooser results. Immersive mode is
 * applied again on start, on resume and on game entry.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.kyzh.sdk2.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
	/**
	 * Bridge returned by AppInterface.onCreate; the webview close callback tells it when the
	 * overlay closes.
	 */
	protected AppInterface appInterface;
	
	/**
	 * Null when no overlay is shown; while non-null, onKeyDown and onActivityResult send input to
	 * it instead of the engine.
	 */
	private GameWebView webView = null;
	
	/**
	 * Cleared in onCreate on API level 22 and below.
	 */
	public Boolean is_open_jpush = true;
	/**
	 * Guard that lets initBugly do its work only once.
	 */
	public Boolean is_init_bugly = false;
	/**
	 * Set in onCreate from a string resource; onStart chooses the reporting package name from its
	 * first letter.
	 */
	public String bugly_channel = "";
		
	/**
	 * SystemProperties is not public API, so its static get(String) is found and called by
	 * reflection. Returns null below API 19 or if any reflection step throws.
	 */
	private static String GetNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= 19) {
			Class c = null;

			try {
				c = Class.forName("android.os.SystemProperties");

				Method m = c.getDeclaredMethod("get",
						new Class[] { String.class });
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null,
						new Object[] { "qemu.hw.mainkeys" });
			} catch (Throwable e) {
				sNavBarOverride = null;
			}
		}
		return sNavBarOverride;
	}

	/**
	 * Starts from the framework's config_showNavigationBar boolean; the property then overrides
	 * it: "1" forces false, "0" forces true, and any other value or null keeps the resource value.
	 * If the resource is missing (id 0), assumes a nav bar whenever there is no permanent menu
	 * key.
	 */
	public boolean HasNavBar(Context context) {
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
				"android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = GetNavBarOverride();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}
	
	 protected void HideBottomUIMenu() 
	    { 
	    	// Does nothing on devices without a nav bar.
	    	if(!HasNavBar(getApplicationContext())) return;  
	    	
	        //隐藏虚拟按键，并且全屏  
	    	if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api  
	    	   View v = this.getWindow().getDecorView();  
	    	   v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
	    	} else if (Build.VERSION.SDK_INT >= 19) {  
	    	    //for new api versions.  
	    	    View decorView = getWindow().getDecorView();  
	    	    int nSystemUIFlag = 0x0000;
	    	    // Without IMMERSIVE, any touch clears HIDE_NAVIGATION; with it, the bars stay
	    	    // hidden until the user swipes from an edge.
	    	    nSystemUIFlag|=View.SYSTEM_UI_FLAG_IMMERSIVE;  
	    	    // The LAYOUT_* flags let content lay out as if the bars were already gone, so the
	    	    // game view does not resize when they show or hide.
	    	    nSystemUIFlag|=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    	    nSystemUIFlag|=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	    	    nSystemUIFlag|=View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	    	    nSystemUIFlag|=View.SYSTEM_UI_FLAG_FULLSCREEN;
	    			nSystemUIFlag|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    	    decorView.setSystemUiVisibility(nSystemUIFlag);  
	    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
	    	}
	    } 
	
	/**
	 * Has to run before super.onCreate, because requestWindowFeature must be called before any
	 * content is added to the window.
	 */
	public void Init(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		HideBottomUIMenu();
	}
	
	public void closeWebView(){
		if(webView != null){
			webView.close();
			webView = null;
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Init();
		
		super.onCreate(savedInstanceState);
		
		// Created after the engine's onCreate so the bridge sees a fully set up activity.
		appInterface = AppInterface.onCreate(this);
		
		Log.e("game-activity", "onCreate " + Process.myTid());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AppConfig.init(this);
		
		try {
			
			PackageManager pm = this.getPackageManager();
			String p_name = getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(p_name, 0);
			int version = packageInfo.versionCode;
			ApplicationInfo appInfo = pm.getApplicationInfo(p_name, PackageManager.GET_META_DATA);
			
			bugly_channel = this.getString(R.string.status_bar_notification_info_overflow);
			
			// Throws if the manifest has no metadata; the outer catch then skips the config file
			// and the API-level check below.
			String countly_report_url = appInfo.metaData.getString("config.countly_report_url");
			String countly_upload_url = appInfo.metaData.getString("config.countly_upload_url");
			
			boolean local_report_enable = false;
			
			try {
				// 读取文件的第一行
				BufferedReader br = new BufferedReader(new FileReader(this.getExternalFilesDir(null).getPath() + "/config.txt"));
				String str = br.readLine();
				br.close();
				
				if(str != null && str.length() > 0){
					
					JSONObject jsonObject = new JSONObject(str);
					//获得key-value
					if(jsonObject.has("countly_report_url")){
						countly_report_url = jsonObject.getString("countly_report_url");
						Log.d("game-activity", "countly_report_url = " + countly_report_url);
						
						if(countly_report_url != null && countly_report_url.length() > 0){
						}
					}
						
					if(jsonObject.has("countly_upload_url")){
						countly_upload_url = jsonObject.getString("countly_upload_url");
						Log.d("game-activity", "countly_upload_url = " + countly_upload_url);
						
						if(countly_upload_url != null && countly_upload_url.length() > 0){
						}
					}
					
					if(jsonObject.has("switch_list")){
						// getJSONObject throws if switch_list is not an object; the inner catch
						// swallows that.
						JSONObject switch_object = jsonObject.getJSONObject("switch_list");
						if(switch_object != null){
							if(switch_object.has("countly_report")){
								local_report_enable = switch_object.getBoolean("countly_report");
								Log.d("game-activity", "local_report_enable = " + local_report_enable);
							}
						}
					}		
				}
			}
			catch (Exception e) {
				
			}
			
			// Reached only if nothing above threw.
			if (Build.VERSION.SDK_INT <= 22) {
				is_open_jpush = false;
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Later calls only log. The flag is set before initialization, so a CrashReport failure is
	 * never retried.
	 */
	public void initBugly(String packageName, String channel) {
		if(is_init_bugly) {
			Log.e("game-activity", "bugly init repeat");
			return;
		}
		
		is_init_bugly = true;
		Context context = getApplicationContext();
		// Bugly高级设置
		
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppPackageName(packageName);
		strategy.setAppChannel(channel);
		strategy.setAppVersion("3.3.3");
		
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
		Log.e("game-activity", "bugly init");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    if(webView != null){
	    	// Delivers the chosen file to the page's pending chooser callback. A cancelled result
	    	// or a null intent passes null, which still completes the callback.
	    	if (GameWebChromeClient.FILECHOOSER_RESULTCODE == requestCode) {
	    		ValueCallback<Uri> mUploadMessage = webView.getmUploadMessage();
	    		if (null == mUploadMessage) {
	    			// Returning here also skips forwarding the result to AppInterface.
	    			return;
	    		}
	    		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
	    		mUploadMessage.onReceiveValue(result);
	    	}
	    }
			    
		AppInterface.onActivityResult(requestCode, resultCode, intent);
	    return;
	}
	
	@Override
	protected void onDestroy() {
		
	    Log.i("game-activity","onDestroy "+Process.myTid());
	    super.onDestroy();
	    
	    AppInterface.onDestroy();
	}

	@Override
	protected void onPause() {
	    Log.i("game-activity","onPause ");
	    super.onPause();
	    
	    AppInterface.onPause();
	}

	@Override
	protected void onRestart() {
	    Log.i("game-activity","onRestart ");
	    super.onRestart();
	    
	    AppInterface.onRestart();
	}

	@Override
	protected void onResume() {
	    Log.i("game-activity","onResume ");
	    super.onResume();
	    
	    AppInterface.onResume();

	    // Bars shown while paused are hidden again on return.
	    HideBottomUIMenu();
	}

	public void onEnterGame() {
	    Log.e("game-activity","onEnterGame..");
	    HideBottomUIMenu();
	}

	@Override
	protected void onNewIntent(Intent intent){
	    Log.i("game-activity","onNewIntent");
	    
	    super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart. Example: channel "yx1" has "y" at index 0, so the first name
		// is used; "ax1" gives a non-zero index, so it gets "android_common".
		if(!is_init_bugly){
			String market = bugly_channel.indexOf("y") == 0 ? "android_ying_yong_bao" : "android_common";
			initBugly(market, bugly_channel);
		}
			
		super.onStart();
		AppInterface.onStart();
		HideBottomUIMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppInterface.onStop();
		Log.i("game-activity","onStop ");
	}

	/**
	 * Process Androidkeycode
	 * 
	 * @param pKeyCode Android keycode
	 */
	public void onGLKeyDown(int pKeyCode, KeyEvent pKeyEvent){
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent){
		// With no overlay, keys go to the engine as usual.
		if(webView == null){
			return super.onKeyDown(pKeyCode, pKeyEvent);
		}
		else{
			// With an overlay, every key is consumed. Back moves through the page history when
			// possible; any other key, or Back on the first page, closes the overlay.
			if (webView.canGoBack() && pKeyCode == KeyEvent.KEYCODE_BACK) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				closeWebView();
			}
		}
		
		return true;
	}
	
	 /**
	  * The body runs on the UI thread because it creates and attaches views.
	  */
	 public void openWebView(final String url, JSONObject json_obj){
		 runOnUiThread(new Runnable(){
		 	public void run(){
		 		boolean need_back_btn = false;
		 		try {
					// A missing or non-integer key only logs and keeps its default: no back
					// button, and a size of 1280 by 720.
					if(json_obj.getInt("is_need_back_btn") == 1){
						need_back_btn = true;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 		
		 		int _width = 1280;
		 		int _height = 720;
		 		try {
		 			_width = json_obj.getInt("screen_width");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 		
		 		try {
		 			_height = json_obj.getInt("screen_height");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 		
		 		// An existing overlay is reused. Its size and close callback are set only when it
		 		// is created, so later calls just reopen it and load the new URL.
		 		if(webView == null) {
		 			webView = new GameWebView(AppInterface.getActivity());
		 			webView.setViewParams(_width, _height);
		 			
		 			webView.setCloseCallbck(new ICloseWebViewCallback() {
			 			@Override
			 			public void onClose() {
			 				try {
								appInterface.onCloseWebview("");
							} catch (Exception e) {
								e.printStackTrace();
							}
			 				
			 				// Cleared so the next openWebView builds a fresh view.
			 				webView = null;
			 			}
		 			});
		 		}
		 		
				// Attached to the engine's frame layout, above the game surface.
				webView.open(mFrameLayout, need_back_btn);
				
				webView.loadUrl(url);
		 	}
		 });
	 }
	 
	 private static native String getBuglyVersion();
	
}
