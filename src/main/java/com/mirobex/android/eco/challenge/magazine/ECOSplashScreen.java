/*
 * Runs a timed, full-screen two-panel splash, then opens the shelf. Panel 1 fades in over 1 s and
 * is held for 1 s; nextSplash then fades it out over 1 s, after which panel 2 fades in over 1 s.
 * gotoShelf runs 3 s after nextSplash starts, fades panel 2 out over 1 s, launches ECOActivity and
 * closes the splash. In total the shelf opens about 6 s after the splash starts.
 */
package com.mirobex.android.eco.challenge.magazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

public class ECOSplashScreen extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);
		
		FrameLayout splash1 = (FrameLayout) findViewById(R.id.splash_screen_01);
		
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(1000);
		aa.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) 
            {
                // Created on the UI thread, so the delayed callback also runs there and may touch
                // views.
                Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						nextSplash();
					}
				}, 1000);
            }

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		splash1.startAnimation(aa);
    }
    
    private void nextSplash() {
    	FrameLayout splash1 = (FrameLayout) findViewById(R.id.splash_screen_01);
		
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(1000);
		aa.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) 
            {
				FrameLayout splash1 = (FrameLayout) findViewById(R.id.splash_screen_01);
				splash1.setVisibility(View.GONE);
				
				FrameLayout splash2 = (FrameLayout) findViewById(R.id.splash_screen_02);
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				aa.setDuration(1000);
				splash2.startAnimation(aa);
				// Made visible here so that the fade-in is actually seen on screen.
				splash2.setVisibility(View.VISIBLE);
            }

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		splash1.startAnimation(aa);
		
		
		// The 3 s delay is counted from the start of the fade-out: panel 1 is gone at 1 s and
		// panel 2 is fully shown at 2 s, leaving it on screen for 1 s.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gotoShelf();
			}
		}, 3000);
	}
	
	
	private void gotoShelf() {
		FrameLayout splash2 = (FrameLayout) findViewById(R.id.splash_screen_02);
		
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(1000);
		aa.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) 
            {
				FrameLayout splash2 = (FrameLayout) findViewById(R.id.splash_screen_02);
				splash2.setVisibility(View.GONE);
				
				Intent intent = new Intent(ECOSplashScreen.this,ECOActivity.class);
		    	startActivity(intent);
		    	// Finishing removes the splash from the back stack, so Back from the shelf does
		    	// not return to it.
		    	finish();
            }

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		splash2.startAnimation(aa);
	}
}
