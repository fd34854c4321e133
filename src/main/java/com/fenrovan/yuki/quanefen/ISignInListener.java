/*
 * Outcome of a sign-in: the account info, a failure message, or a cancel.
 */
package com.fenrovan.yuki.quanefen;

import com.fenrovan.yuki.util.AuthAccountInfo;

public interface ISignInListener {
    void onSuccess(AuthAccountInfo authAccountInfo);

    void onFailure(String message);

    void onCancel();
}
