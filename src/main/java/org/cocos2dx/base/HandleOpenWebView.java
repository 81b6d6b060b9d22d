/*
 * Parses data as JSON and opens the page directly on the calling thread, unlike the close handler.
 * Data that is not JSON, or that has no url, throws, and AppInterface.call answers "" for it.
 */
package org.cocos2dx.base;

import org.json.JSONObject;

/**
 * Opens the in-game web page: data is the JSON that GameActivity.openWebView reads, with "url".
 */
class HandleOpenWebView implements IHandler {
    @Override
    public String handle(AppInterface instance, String data, String cmd, final String callback) throws Exception {
        JSONObject json_obj = new JSONObject(data);
        ((GameActivity) instance._activity).openWebView(json_obj.getString("url"), json_obj);
        return "";
    }
}
