/*
 * Example game screen that forwards every lifecycle callback to QuaneFenManager after the
 * framework's own handling. onCreate registers the activity with the manager first, then calls
 * initSdk. Only initSdk's onSuccess goes on to signIn, so sign-in never starts before the channel
 * SDK reports ready. Every listener outcome is only printed, and those lines make up
 * ExampleLauncher's console output.
 */
package com.fenrovan.yuki.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovan.yuki.quanefen.IInitListener;
import com.fenrovan.yuki.quanefen.ISignInListener;
import com.fenrovan.yuki.quanefen.QuaneFenManager;
import com.fenrovan.yuki.util.AuthAccountInfo;

/**
 * The example game's activity: hands itself and its lifecycle to the library, then initialises
 * the channel SDK and signs in, printing the results.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initSdk, so the manager already has this activity when initSdk runs.
        QuaneFenManager.ins().onCreateActivity(this);
        QuaneFenManager.ins().initSdk(new IInitListener() {
            @Override
            public void onSuccess() {
                System.out.println("game: initSdk onSuccess, channel " + QuaneFenManager.ins().getChannelName());
                // Nested inside onSuccess, so an init that fails, exits or hits a network error
                // never reaches sign-in. A plugin that keeps BaseSDK's default signIn answers
                // onFailure with "not support" here.
                QuaneFenManager.ins().signIn(new ISignInListener() {
                    @Override
                    public void onSuccess(AuthAccountInfo account) {
                        // account is used without a null check, so the plugin must pass a non-null
                        // account to onSuccess.
                        System.out.println("game: signIn onSuccess uid=" + account.uid + " idToken=" + account.idToken);
                    }

                    @Override
                    public void onFailure(String message) {
                        System.out.println("game: signIn onFailure " + message);
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("game: signIn onCancel");
                    }
                });
            }

            @Override
            public void onExit() {
                System.out.println("game: initSdk onExit");
            }

            @Override
            public void onNetworkError() {
                System.out.println("game: initSdk onNetworkError");
            }

            @Override
            public void onFailure(int errCode) {
                System.out.println("game: initSdk onFailure " + errCode);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle forward runs after super, so the library sees the activity already in its
        // new state.
        QuaneFenManager.ins().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuaneFenManager.ins().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuaneFenManager.ins().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QuaneFenManager.ins().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuaneFenManager.ins().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuaneFenManager.ins().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuaneFenManager.ins().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuaneFenManager.ins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity handles Back itself only when the manager returns false; BasePlugin's
        // default onBackPressed returns false.
        if (!QuaneFenManager.ins().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result; BaseADS matches requestCode against its pending request.
        QuaneFenManager.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
