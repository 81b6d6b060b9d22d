/*
 * Handlers receive the shared AppInterface, the raw data string, their own command name and the
 * callback name.
 */
package org.cocos2dx.base;

/**
 * Answers one command that the game's script sends through AppInterface.call.
 */
interface IHandler {
    String handle(AppInterface instance, String data, String cmd, String callback) throws Exception;
}
