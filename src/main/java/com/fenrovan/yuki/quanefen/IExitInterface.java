/*
 * Outcome of ISDK.exitGame, which ends either in onExit or in onCancel.
 */
package com.fenrovan.yuki.quanefen;

public interface IExitInterface {
    void onExit();

    void onCancel();
}
