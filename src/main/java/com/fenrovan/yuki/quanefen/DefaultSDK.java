/*
 * Inherits every ISDK behaviour from BaseSDK and changes only the channel name it reports.
 */
package com.fenrovan.yuki.quanefen;

/**
 * The SDK plugin used when the game configures no channel plugin.
 */
public class DefaultSDK extends BaseSDK {
    @Override
    public String getChannelName() {
        return "default";
    }
}
