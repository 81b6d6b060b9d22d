/*
 * Holds the application context of whatever context init is given, for static use.
 */
package org.cocos2dx.base;

import android.content.Context;

public class AppConfig {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
