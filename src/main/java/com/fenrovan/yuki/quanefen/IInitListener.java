/*
 * Outcome of ISDK.initSdk: success, exit, network error, or failure with an int code.
 */
package com.fenrovan.yuki.quanefen;

public interface IInitListener {
    void onSuccess();

    void onExit();

    void onNetworkError();

    void onFailure(int errCode);
}
