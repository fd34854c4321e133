/*
 * Account fields a sign-in hands back; the tests use uid as the user id.
 */
package com.fenrovan.yuki.util;

public class AuthAccountInfo {
    public String uid;
    public String openId;
    public String idToken;
    public String accessToken;
}
