/*
 * Success-only callback handed to IAds.setPersonalRecommend; it has no failure path.
 */
package com.fenrovan.yuki.quanefen;

public interface IPersonalRecommendListener {
    void onSuccess();
}
