/*
 * Result of a permission request: granted, or denied with an info string.
 */
package com.fenrovan.yuki.quanefen;

public interface IPMCallBack {
    void onPermissionGrant();

    void PermissionDenied(String info);
}
