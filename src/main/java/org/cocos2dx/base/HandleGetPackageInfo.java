/*
 * Answers a package-info request with a JSON string. It holds the version code and name, a nested
 * config with the channel and an init URL taken from string resources, the integer game id, and a
 * sub_id. For one channel the sub_id comes from the integer APP_ID manifest metadata; for all
 * others it comes from a product key string. If that step fails it is logged, and the JSON goes
 * back without sub_id. Earlier failures, such as a non-numeric game id, propagate out of handle.
 */
package org.cocos2dx.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kyzh.sdk2.R;

import org.json.JSONObject;

class HandleGetPackageInfo implements IHandler {
    @Override
    public String handle(AppInterface instance, String data, String cmd, final String callback) throws Exception {

        JSONObject result = new JSONObject();

        PackageManager manager = instance._activity.getPackageManager();
        String p_name = instance._activity.getPackageName();
        PackageInfo packageInfo = manager.getPackageInfo(p_name, 0);
        result.put("version", packageInfo.versionCode);
        result.put("vername", packageInfo.versionName);
        
        
        JSONObject v = new JSONObject();

        ApplicationInfo appInfo;
        
		appInfo = manager.getApplicationInfo(p_name, PackageManager.GET_META_DATA);
		
		String channel = instance._activity.getString(R.string.status_bar_notification_info_overflow);
        v.put("agent_id", channel);
        
        String url = instance._activity.getString(com.xtkj.gzqs.R.string.userlogin_url);
        v.put("init_url", url);
        result.put("config",v);
        
        // Integer.parseInt throws NumberFormatException on a non-numeric resource, aborting the
        // whole response.
        result.put("game_id", Integer.parseInt(instance._activity.getString(R.string.moren)) );
        
        Log.d("getpackageInfo", channel);
    	try {
    	 	if(channel.equals("youlongx")){
	           // Bundle.getInt returns 0 when the key is absent; null metadata throws and is
	           // caught below.
	           int app_id = appInfo.metaData.getInt("APP_ID");
	           
	           Log.d("getpackageInfo app_id", String.valueOf(app_id));
	           result.put("sub_id",app_id);
    	 	}
    	 	else if(channel.equals("quick")){
    	 	    // This branch and the default branch read the same product key string.
    	 	    String app_id =  instance._activity.getString(com.xtkj.gzqs.R.string.productKey);
    	 	    Log.d("getpackageInfo app_id", app_id);
    	 	    result.put("sub_id",app_id);
    	 	}
    	 	else{
    	 	    String app_id =  instance._activity.getString(com.xtkj.gzqs.R.string.productKey);
    	 	    Log.d("getpackageInfo app_id", app_id);
    	 	    result.put("sub_id",app_id);
    	 	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        return result.toString();
    }
}
