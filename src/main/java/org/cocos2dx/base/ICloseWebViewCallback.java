/*
 * Lets GameWebView tell its owner that the page has been closed and destroyed.
 */
package org.cocos2dx.base;

public interface ICloseWebViewCallback {
    void onClose();
}
