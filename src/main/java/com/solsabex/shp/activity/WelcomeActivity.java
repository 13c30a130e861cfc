/*
 * Splash screen: onCreate posts MSG_START_LOGO to a WelcomeHandler and schedules a
 * WelcomeTimerTask on splashTimer to run 2500 ms later. setLogoAnimating either shows the round
 * logo with a 6000 ms linear animation or stops the animation and hides the logo.
 */
package com.solsabex.shp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.solsabex.shp.R;

import java.util.Timer;

/**
 *欢迎屏
 */
public class WelcomeActivity extends MyBaseActivity {
    private ImageView logoView;
    private Animation logoAnimation;
    private Timer splashTimer;
    /**
     * The message codes handled by the WelcomeHandler; only MSG_START_LOGO is sent from this
     * class.
     */
    static final int MSG_OPEN_MAIN = 1;
    static final int MSG_START_LOGO = 2;

    Handler handler = new WelcomeHandler(this);
    /**
     * The animation is loaded on the first call and reused after that; logoView must already have
     * been set by onCreate.
     */
    void setLogoAnimating(boolean animating) {
        if (this.logoAnimation == null) {
            this.logoAnimation = AnimationUtils.loadAnimation(this, R.anim.ac_working_effect);
            this.logoAnimation.setDuration(6000L);
            this.logoAnimation.setInterpolator(new LinearInterpolator());
        }
        if (animating) {
            this.logoView.setVisibility(View.VISIBLE);
            this.logoView.startAnimation(this.logoAnimation);
            return;
        }
        this.logoView.clearAnimation();
        this.logoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the timer discards the pending task if the screen finishes before 2500 ms
        // have passed; a task that is already running is not interrupted.
        if (this.splashTimer != null) {
            this.splashTimer.cancel();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (this.logoView == null) {
            this.logoView = (ImageView) findViewById(R.id.logo_round);
        }
        this.handler.sendMessage(this.handler.obtainMessage(MSG_START_LOGO));
        this.splashTimer = new Timer();
        this.splashTimer.schedule(new WelcomeTimerTask(this), 2500);
    }
}
