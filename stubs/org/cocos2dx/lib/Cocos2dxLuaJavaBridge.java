// Stand-in for cocos2d-x's Lua bridge, which is not served and is not rebuilt here: there is no Lua,
// so a call of a global Lua function is only logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        return 0;
    }
}
