/*
 * Receives a plugin's error reports as a tag and info text, once it is set through
 * setReportErrorInfoCallback.
 */
package com.fenrovan.yuki.quanefen;

public interface IReportErrorInfoListener {
    void onError(String tag, String info);
}
