/*
 * Continuation handed to IPlugin.onPolicyAgree and run through doInitNext.
 */
package com.fenrovan.yuki.quanefen;

public interface IInitNext {
    void doInitNext();
}
