package com.fenrovan.yuki.util;

/**
 * Anti-addiction state of the signed-in user; this channel has none to report.
 */
public class AntiAddictionInfo {
}
