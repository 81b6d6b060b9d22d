/*
 * Closes the in-game page on the UI thread, where views must be changed, and answers "" at once
 * without waiting for the close to run.
 */
package org.cocos2dx.base;

class HandleCloseWebView implements IHandler {
    @Override
    public String handle(final AppInterface instance, String data, String cmd, final String callback) throws Exception {
        instance._activity.runOnUiThread(new Runnable() {
            public void run() {
                ((GameActivity) instance._activity).closeWebView();
            }
        });
        return "";
    }
}
