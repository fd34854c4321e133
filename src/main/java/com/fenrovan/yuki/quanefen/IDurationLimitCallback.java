/*
 * Marker type with no methods, passed to ISDK.setAntiAddictionDurationLimit.
 */
package com.fenrovan.yuki.quanefen;

public interface IDurationLimitCallback {
}
