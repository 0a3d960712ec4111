/*
 * Handles a custom trigger whose "value" object carries a link to open, tracking links and an open
 * switch. parse first lets TriggerResponse read the shared keys, then fills data, trackingUrls and
 * shouldOpen from the nested object. handle later opens data when allowed and sends the tracking
 * links. Only the JSON and useWebView go into a Parcel, so after unparcelling readFields calls
 * parse again to rebuild these fields.
 */
package com.torrobex.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrobex.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHandler extends TriggerResponse {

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

    public static final Parcelable.Creator<CustomHandler> CREATOR = new Parcelable.Creator<CustomHandler>() {
        @Override
        public CustomHandler createFromParcel(Parcel in) {
            return new CustomHandler(in);
        }

        @Override
        public CustomHandler[] newArray(int size) {
            return new CustomHandler[size];
        }
    };

    private JSONObject valueObject = null;
    private String data = null;
    private String[] trackingUrls = null;
    /**
     * Defaults to true, so a value object without should_open still opens the link.
     */
    private boolean shouldOpen = true;

    /**
     * @category Constructor
     */
    public CustomHandler() {
        super();
    }

    /**
     * @category Constructor for Parcelabel
     * @param in The Parcel.
     */
    public CustomHandler(Parcel in) {
        super();
        readFields(in);
    }

    @Override
    public void handle(TriggerEvent triggerEvent) {
        if (triggerEvent == null) {
            return;
        }

        if (shouldOpen) {
            // The inApp flag, not useWebView, decides whether openLink tries WebViewActivity for
            // an http or https link.
            openLink(this.isInApp(), triggerEvent.getContext(), data);
        }
        TrackingHelper.send(useWebView, triggerEvent, trackingUrls);
    }

    @Override
    public boolean parse(boolean useWebView, JSONObject json)
            throws JSONException {
        if (!super.parse(useWebView, json)) {
            return false;
        }
        if (this.json.has("value")) {
            // getJSONObject throws JSONException when value is not an object, so such a response
            // fails parse with an exception rather than returning false.
            this.valueObject = this.json.getJSONObject("value");

            if (this.valueObject.has("data")) {
                this.data = this.valueObject.optString("data");
            }
            if (this.valueObject.has("tracking")) {
                this.trackingUrls = Utils.getStringArray(this.valueObject, "tracking");
            }
            if (this.valueObject.has("should_open")) {
                // Passing the current field as the fallback keeps true when should_open holds a
                // non-boolean.
                this.shouldOpen = this.valueObject.optBoolean("should_open", this.shouldOpen);
            }
        }
        return true;
    }

    @Override
    public String getText() {
        return this.data != null ? this.data : "";
    }
}
