/*
 * Wraps a SplashAdDelegate built in the constructor and forwards each listener, setup,
 * load-failure, show, release and close call to it, skipping the call when the delegate reference
 * is null. Release, setListener, setLoadFailed and both setup forms are synchronized on this
 * object, so they never interleave with each other, while show and close take no lock.
 */
package com.torrobex.sdk;

import android.content.Context;

import com.elderix.sdk.SplashAdDelegate;

import java.util.ArrayList;
import java.util.List;

public class SplashAD {

    private SplashAdDelegate delegate = null;

    /**
     * Callback contract handed unchanged to the delegate through setListener.
     */
    public interface SplashAdListener {
        void onLoadFailed();
        void onLoaded();
        void onClosed();
    }

    public SplashAD(Context context, ActivityType type) {
        delegate = new SplashAdDelegate(context, type);
    }

    public synchronized void release() {
        if (null != delegate) {
            delegate.release();
        }
    }

    public synchronized void setListener(SplashAdListener listener) {
        if (null != delegate) {
            delegate.setListener(listener);
        }
    }

    public synchronized void setLoadFailed() {
        if (null != delegate) {
            delegate.setLoadFailed();
        }
    }

    /**
     * Batch form: parallel collections of profiles, placements, tokens and providers go to the
     * delegate as given, with no length check here.
     */
    public synchronized void setup(ArrayList<Object> profiles, List<String> placements, String[] tokens, String[] adProviders) {
        if (null != delegate) {
            delegate.setup(profiles, placements, tokens, adProviders);
        }
    }

    public synchronized void setup(Object profile, String placement, String token, boolean adPlayer, String adProvider) {
        if (null != delegate) {
            delegate.setup(profile, placement, token, adPlayer, adProvider);
        }
    }

    /**
     * Not synchronized, so it can run while another thread holds the lock in setup or release.
     */
    public void show() {
        if (null != delegate) {
            delegate.show();
        }
    }

    public void show(int width, int height) {
        if (null != delegate) {
            delegate.show(width, height);
        }
    }

    public void close(Context context) {
        if (null != delegate) {
            delegate.close(context);
        }
    }
}
