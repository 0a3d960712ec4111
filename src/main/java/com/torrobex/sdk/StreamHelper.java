/*
 * Public facade for placing ads in a scrolling list: each method forwards to a
 * StreamHelperDelegate created with this helper, the context, a placement and a token, returning a
 * fallback (null, false, -1 or an empty string) when the delegate reference is null. The helper
 * also acts as the list's AbsListView.OnScrollListener and as the ADHelperListener for load
 * results, passing scroll events and onADLoaded/onFailed straight on. The nested types define the
 * ad callbacks, the placement converter and position manager contracts, and the
 * ADHolder/TransientProperties pair that carries one ad's profile together with its slot key,
 * position and place.
 */
package com.torrobex.sdk;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.elderix.sdk.StreamHelperDelegate;

import java.util.List;

public class StreamHelper implements AbsListView.OnScrollListener, ADHelperListener {

    /**
     * Assigned in createDelegate, which every constructor path calls.
     */
    private StreamHelperDelegate streamDelegate = null;

    /**
     * Per-ad interaction and video playback callbacks; an instance can be passed to the listener
     * overloads of getAD or stored on TransientProperties.
     */
    public interface StreamAdListener {
        void onAdImpression(Ad ad);
        void onAdClicked(Ad ad);
        void onAdMute(Ad ad);
        void onAdUnmute(Ad ad);
        void onVideoStart(Ad ad);
        void onVideoProgress(Ad ad, int progress, int duration);
        void onVideoStop(Ad ad);
        void onVideoEnd(Ad ad);
    }

    /**
     * Describes which placements a stream uses and its serving window: minimum and maximum list
     * positions, how often an ad is served, a helper key, and the RequestInfo for a given
     * position.
     */
    public interface IStreamPlacementConverter {
        String[] getAllPlacements();
        String createHelperKey();
        int getStreamMinimumServingPosition();
        int getStreamMaximumServingPosition();
        RequestInfo getRequestInfo(int position);
        int getServingFrequency();
    }

    /**
     * Both listener forms return an int from onADLoaded that goes back to the delegate; this form
     * also receives the loaded Ad.
     */
    public interface StreamHelperListener {
        int onADLoaded(int position, Ad ad);
    }

    public interface ADListener {
        int onADLoaded(int position);
    }

    /**
     * State contract for ad placement: the visible range, the serving window, a running ad place
     * counter, and per-placement first-request flags and last added positions.
     */
    public interface IStreamPositionManager {
        void resetPosition();
        int getFirstVisiblePosition();
        void setFirstVisiblePosition(int position);
        int getLastVisiblePosition();
        void setLastVisiblePosition(int position);
        void setStreamMinimumServingPosition(int position);
        int getStreamMinimumServingPosition();
        void setStreamMaximumServingPosition(int position);
        int getStreamMaximumServingPosition();
        void increaseAdPlace();
    	boolean isFirstRequest(String placement);
        void setFirstRequest(String placement, boolean isFirstRequest);
        int getAdPlace();
        int getTargetIndex(RequestInfo info);
        boolean isInStreamServingRange(int position);

        int getLastAddedPosition(String placement);
        void setLastAddedPosition(String placement, int position);
        boolean isOverLastAddPosition(String placement, int position, int place);
    }

    /**
     * Pairs an ad profile with its slot properties; both fields are public and may be replaced by
     * callers.
     */
    public static class ADHolder {
        public Object mProfile = null;
        public TransientProperties mProps = null;
        public ADHolder(Object profile, TransientProperties info) {
            this.mProfile = profile;
            this.mProps = info;
        }
    }

    /**
     * Per-slot data for one inserted ad. Position and place use -1 to mean unset; engaged starts
     * false and video auto-repeat starts true.
     */
    public static class TransientProperties {
        public static final int INVALID_POSITION = -1;
        public static final int INVALID_PLACE = -1;
        private String key = null;
        private String token = null;
        private String placement = null;
        private int position = INVALID_POSITION;
        private int place = INVALID_PLACE;
        private StreamAdListener streamAdListener = null;
        private boolean engaged = false;
        private boolean videoAutoRepeat = true;

        /**
         * The key is prefix + "_" + point: prefix "feed" with point 5 gives "feed_5", and a null
         * prefix gives "null_5" because StringBuilder.append writes "null". The point argument is
         * stored as position.
         */
        public TransientProperties(String placement, String prefix, String token, int point, int place) {
            this.key = new StringBuilder().append(prefix).append("_").append(point).toString();
            this.position = point;
            this.place = place;
            this.token = token;
            this.engaged = false;
            this.placement = placement;
        }
        public void setIsVideoAutoRepeat(boolean autoRepeat) {
            this.videoAutoRepeat = autoRepeat;
        }

        public boolean isVideoAutoRepeat() {
            return videoAutoRepeat;
        }

        public void setStreamAdListener(StreamAdListener listener) {
            this.streamAdListener = listener;
        }

        public StreamAdListener getStreamAdListener() {
            return streamAdListener;
        }

        public String getPlacement(){
            return placement;
        }

        public String getToken() {
            return this.token;
        }

        public String getKey() {
            return this.key;
        }

        public int getPosition() {
            return this.position;
        }

        public int getPlace() {
            return this.place;
        }

        public boolean isEngaged() {
            return this.engaged;
        }

        public void setEngaged(boolean engaged) {
            this.engaged = engaged;
        }
    }

    /**
     * Builds a helper with a placement and a null token.
     */
    public static StreamHelper getDeferStreamHelper(Context ctx, String placement) {
        return new StreamHelper(ctx, placement, null);
    }

    /**
     * Builds a helper with a token and a null placement.
     */
    public static StreamHelper getFixPositionStreamHelper(Context ctx, String token) {
        return new StreamHelper(ctx, null, token);
    }

    /**
     * Same arguments as getDeferStreamHelper: the token is null.
     */
    public StreamHelper(Context ctx, String placement) {
        createDelegate(ctx, placement, null);
    }

    private StreamHelper(Context ctx, String placement, String token) {
        createDelegate(ctx, placement, token);
    }

    private void createDelegate(Context ctx, String placement, String token) {
        streamDelegate = new StreamHelperDelegate(this, ctx, placement, token);
    }

    public void release() {
        if (null != streamDelegate) {
            streamDelegate.release();
        }
    }

    public String getKey() {
        // Empty string rather than null when there is no delegate.
        return null != streamDelegate ? streamDelegate.getKey() : "";
    }

    /**
     * Returns null, not an empty list, without a delegate, so callers must check for null.
     */
    public List<Integer> getAddedPosition() {
        return null != streamDelegate ? streamDelegate.getAddedPosition() : null;
    }

    public void onPause() {
        if (null != streamDelegate) {
            streamDelegate.onPause();
        }
    }

    public void onResume() {
        if (null != streamDelegate) {
            streamDelegate.onResume();
        }
    }

    /**
     * Both isAd forms answer false without a delegate, so every row then counts as ordinary
     * content.
     */
    public boolean isAd(int position) {
        return null != streamDelegate ? streamDelegate.isAd(position) : false;
    }

    public boolean isAd(View view) {
        return null != streamDelegate ? streamDelegate.isAd(view) : false;
    }

    /**
     * The getAD overloads differ only in which of position or point, place, playNow, timeout and
     * listener they pass on; each returns null without a delegate.
     */
    public View getAD(int position, boolean playNow) {
        return null != streamDelegate ? streamDelegate.getAD(position, playNow) : null;
    }

    public View getAD(int position, boolean playNow, long timeout) {
        return null != streamDelegate ? streamDelegate.getAD(position, playNow, timeout) : null;
    }

    public View getAD(int point) {
        return null != streamDelegate ? streamDelegate.getAD(point) : null;
    }

    public View getAD(int point, long timeout){
        return null != streamDelegate ? streamDelegate.getAD(point, timeout) : null;
    }

    public View getAD(int point, int place) {
        return null != streamDelegate ? streamDelegate.getAD(point, place) : null;
    }

    public View getAD(int point, int place, long timeout){
        return null != streamDelegate ? streamDelegate.getAD(point, place, timeout) : null;
    }

    public View getAD(int point, int place, StreamAdListener listener){
        return null != streamDelegate ? streamDelegate.getAD(point, place, listener) : null;
    }

    public View getAD(int place, StreamAdListener listener){
        return null != streamDelegate ? streamDelegate.getAD(place, listener) : null;
    }

    /**
     * Called as ADHelperListener when a load finishes; the placement, profile and RequestInfo
     * reach the delegate unchanged.
     */
    @Override
    public void onADLoaded(String placement, Object profile, RequestInfo requestInfo) {
        if (null != streamDelegate) {
            streamDelegate.onADLoaded(placement, profile, requestInfo);
        }
    }

    @Override
    public void onFailed(Object profile, int requestOrRendering) {
        if (null != streamDelegate) {
            streamDelegate.onFailed(profile, requestOrRendering);
        }
    }

    /**
     * An adapter relying on this receives -1 when there is no delegate.
     */
    public int getItemViewType(int position) {
        return null != streamDelegate ? streamDelegate.getItemViewType(position) : -1;
    }

    public void setActive() {
        if (null != streamDelegate) {
            streamDelegate.setActive();
        }
    }

    public void setListener(ADListener listener) {
        if (null != streamDelegate) {
            streamDelegate.setListener(listener);
        }
    }

    public void setListener(StreamHelperListener listener) {
        if (null != streamDelegate) {
            streamDelegate.setListener(listener);
        }
    }

    public void checkIdle() {
        if (null != streamDelegate) {
            streamDelegate.checkIdle();
        }
    }

    /**
     * As the list's scroll listener, it hands each scroll's first visible item, visible count and
     * total count straight to the delegate.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != streamDelegate) {
            streamDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != streamDelegate) {
            streamDelegate.onScrollStateChanged(view, scrollState);
        }
    }

    public void onRecreate() {
        if (null != streamDelegate) {
            streamDelegate.onRecreate();
        }
    }

    public void clearAddedAd() {
        if (null != streamDelegate) {
            streamDelegate.clearAddedAd();
        }
    }

    public void reset() {
        if (null != streamDelegate) {
            streamDelegate.reset();
        }
    }

    public void setIsVideoAutoRepeat(boolean autoRepeat) {
        if (null != streamDelegate) {
            streamDelegate.setIsVideoAutoRepeat(autoRepeat);
        }
    }

    public void inactive() {
        if (null != streamDelegate) {
            streamDelegate.inactive();
        }
    }

    /**
     * Text form comes from the delegate; empty string without one.
     */
    @Override
    public String toString() {
        return null != streamDelegate ? streamDelegate.toString() : "";
    }
}
