/*
 * One callback set for the lifecycle of every ad kind, from ready to close.
 */
package com.fenrovan.yuki.quanefen;

public interface IAdAllCallBackListener {
    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdReady();

    void onAdClick();

    void onVideoPlayComplete();

    void onAdClose();
}
