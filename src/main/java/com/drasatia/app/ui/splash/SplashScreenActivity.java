/*
 * Shows the splash layout, advances the reveal layout after 2000 ms and finishes itself after 4000
 * ms, both timed from onCreate on one main-thread Handler. It starts a refresh of the shared model
 * data while the splash is on screen. Back presses are ignored, so only the timer closes the
 * screen, and onDestroy drops any pending callbacks.
 */
package com.drasatia.app.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

import me.yugy.github.reveallayout.RevealLayout;

public class SplashScreenActivity extends AppCompatActivity {

    public static final long DURATION_SPLASH_1 = 2000;
    /**
     * Twice the first phase, 4000 ms, so the finish comes 2000 ms after the reveal step.
     */
    public static final long DURATION_TOTAL = DURATION_SPLASH_1 + DURATION_SPLASH_1;
    private final Handler mHandler = new Handler();
    private RevealLayout mRevealLayout;
    private final Runnable mRevealRunnable = new Runnable() {
        @Override
        public void run() {
            mRevealLayout.next();
        }
    };
    private final Runnable mStartMainScreen = () -> finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        mRevealLayout = findViewById(R.id.reveal_layout);
        mHandler.postDelayed(mRevealRunnable, DURATION_SPLASH_1);
        mHandler.postDelayed(mStartMainScreen, DURATION_TOTAL);

        //preload model data
        Drasatia.model.refreshAll();
    }

    @Override
    protected void onDestroy() {
        // Removing both runnables keeps them from running on a destroyed activity, for example
        // calling next() on its reveal layout.
        mHandler.removeCallbacks(mRevealRunnable);
        mHandler.removeCallbacks(mStartMainScreen);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // do nothing.
    }

    public void visitSoudalWebsite(View v) {
        visitWebsite("http://soudal.pl/diy");
    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW for
     * the URL.
     */
    private void visitWebsite(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(url)));
    }
}
