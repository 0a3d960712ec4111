/*
 * Sends a list of third-party tracking links when a trigger fires, without opening anything. parse
 * reads the links from the top-level value array after the shared keys, and handle passes them
 * with useWebView to TrackingHelper. Only the JSON and useWebView are parcelled, so readFields
 * reruns parse to rebuild trackingLinks.
 */
package com.torrobex.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrobex.sdk.util.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyTrackingHanlder extends TriggerResponse {

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest);
    }

    public static final Parcelable.Creator<ThirdPartyTrackingHanlder> CREATOR = new Parcelable.Creator<ThirdPartyTrackingHanlder>() {
        @Override
        public ThirdPartyTrackingHanlder createFromParcel(Parcel in) {
            return new ThirdPartyTrackingHanlder(in);
        }

        @Override
        public ThirdPartyTrackingHanlder[] newArray(int size) {
            return new ThirdPartyTrackingHanlder[size];
        }
    };

    private String[] trackingLinks;

    /**
     * @category Constructor
     */
    public ThirdPartyTrackingHanlder() {
        super();
        // Set before readFields so the links parsed there are not overwritten.
        trackingLinks = null;
    }

    /**
     * @category Constructor for Parcelabel
     * @param in The Parcel.
     */
    public ThirdPartyTrackingHanlder(Parcel in) {
        super();
        trackingLinks = null;
        readFields(in);
    }

    @Override
    public void handle(TriggerEvent triggerEvent) {
        // A missing event, or an absent or empty link list, means there is nothing to send.
        if (triggerEvent == null || trackingLinks == null || trackingLinks.length == 0) {
            return;
        }
        TrackingHelper.send(useWebView, triggerEvent, trackingLinks);
    }

    @Override
    public boolean parse(boolean useWebView, JSONObject json) throws JSONException {
        if (!super.parse(useWebView, json)) {
            return false;
        }
        if (this.json.has("value")) {
            // Unlike CustomHandler, the links come straight from value rather than from a nested
            // tracking key.
            this.trackingLinks = Utils.getStringArray(this.json, "value");
        }
        return true;
    }

    @Override
    public String getValue() {
        // Arrays.toString gives "[a, b]" for links a and b, and "null" before any links are
        // parsed.
        return Arrays.toString(trackingLinks);
    }

}
