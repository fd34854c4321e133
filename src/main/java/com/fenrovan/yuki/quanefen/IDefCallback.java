/*
 * General success-or-failure callback for signOut, antiAddictionCheck and similar ISDK calls.
 */
package com.fenrovan.yuki.quanefen;

public interface IDefCallback {
    void onSuccess();

    void onFailure(String msg);
}
