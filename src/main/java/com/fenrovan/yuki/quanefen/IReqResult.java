/*
 * Outcome of an order-server request: the typed response, or a code and a message.
 */
package com.fenrovan.yuki.quanefen;

public interface IReqResult<T> {
    void onSuccess(T res);

    void onFailure(int code, String msg);
}
