/*
 * A FragmentActivity that hosts a splash ad by passing its lifecycle, back, intent and state
 * callbacks to a SplashAdActivityDelegate built in the constructor around this activity. Resume
 * and pause are also reported to I2WAPI before the delegate sees them. onDestroy drops the
 * delegate after calling it, so the null-guarded callbacks and getMultiOfferDelegate then fall
 * back to their default handling.
 */
package com.torrobex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elderix.sdk.SplashAdActivityDelegate;

public class SplashAdActivity extends FragmentActivity {

	private SplashAdActivityDelegate activityDelegate = null;
	public SplashAdActivity() {
		activityDelegate = new SplashAdActivityDelegate(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activityDelegate != null) {
			activityDelegate.onCreate(savedInstanceState);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
		I2WAPI.onActivityResume(this);
		if (activityDelegate != null) {
			activityDelegate.onResume();
		}
    }

	 @Override
	 public void onPause() {
		 super.onPause();
		I2WAPI.onActivityPause(this);
		 if (activityDelegate != null) {
			 activityDelegate.onPause();
		 }
	 }
	
	@Override
	protected void onStop() {
		super.onStop();
		if (activityDelegate != null) {
			activityDelegate.onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The delegate runs before super.onDestroy so it still works with a live activity;
		// clearing the field afterwards lets go of it.
		if (activityDelegate != null) {
			activityDelegate.onDestroy();
			activityDelegate = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // The delegate writes into outState before super saves the activity's own state.
        if (activityDelegate != null) {
        	activityDelegate.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		activityDelegate.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		// While a delegate exists it takes the back press entirely and super is not called;
		// default handling only returns after onDestroy clears the field.
		if (activityDelegate != null) {
			activityDelegate.onBackPressed();
		} else {
			super.onBackPressed();
		}
	};
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (activityDelegate != null) {
			activityDelegate.onNewIntent(intent);
		}
	}
	
	/**
	 * Yields null when the delegate is gone or when its lookup throws any Exception, so callers
	 * must handle null.
	 */
	public I2WAdEventDelegate getMultiOfferDelegate() {
        I2WAdEventDelegate delegate = null;
        if (activityDelegate != null) {
            try {
            	delegate = activityDelegate.getMultiOfferDelegate();
            } catch (Exception exception) {
                delegate = null;
            }
        } else {
            delegate = null;
        }
        return delegate;
    }
}
