/*
 * Adds nothing to GameActivity; the tests start the game through this class.
 */
package org.cocos2dx.lua;

import org.cocos2dx.base.GameActivity;

public class AppActivity extends GameActivity {
}
