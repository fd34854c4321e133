/*
 * Full-screen black notice with centred white text that waits a delay from the manager, then moves
 * the launch queue on and closes itself.
 */
package com.fenrovan.yuki.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrovan.yuki.quanefen.QuaneFenManager;

/**
 * The game health notice, shown for QuaneFenManager.getTimeJKGG() seconds.
 */
public class LandJKGGActivity extends Activity {
    private static final String NOTICE = "健康游戏忠告\n\n抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n"
            + "适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView notice = new TextView(this);
        notice.setText(NOTICE);
        notice.setTextSize(20);
        notice.setGravity(Gravity.CENTER);
        notice.setTextColor(Color.WHITE);
        notice.setBackgroundColor(Color.BLACK);
        setContentView(notice);
        // getTimeJKGG() seconds become milliseconds as a long, e.g. 3 gives 3000 ms;
        // RunNextActvity gets this activity before finish() runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuaneFenManager.ins().RunNextActvity(LandJKGGActivity.this);
                finish();
            }
        }, QuaneFenManager.ins().getTimeJKGG() * 1000L);
    }
}
