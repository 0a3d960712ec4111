/*
 * Opens an app install target: a full web link as it is, otherwise a store page built from a
 * package id. parse stores value and derives directLink from it, and handle picks the link from
 * directLink before finishing the event. Because only the JSON and useWebView are parcelled,
 * readFields reruns parse to rebuild both fields.
 */
package com.torrobex.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrobex.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallHandler extends TriggerResponse {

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

    public static final Parcelable.Creator<InstallHandler> CREATOR = new Parcelable.Creator<InstallHandler>() {
        @Override
        public InstallHandler createFromParcel(Parcel in) {
            return new InstallHandler(in);
        }

        @Override
        public InstallHandler[] newArray(int size) {
            return new InstallHandler[size];
        }
    };

    private boolean directLink;

    /**
     * @category Constructor
     */
    public InstallHandler() {
        super();
        directLink = false;
    }

    /**
     * @category Constructor for Parcelabel
     * @param in The Parcel.
     */
    public InstallHandler(Parcel in) {
        super();
        // Must be set before readFields, since readFields calls parse, which may set it to true;
        // resetting it afterwards would lose that.
        directLink = false;
        readFields(in);
    }

    @Override
    public void handle(TriggerEvent triggerEvent) {
        if (this.directLink) {
            openLink(this.isInApp(), triggerEvent.getContext(), value);
        } else {
            openLink(this.isInApp(), triggerEvent.getContext(), String.format("market://details?id=%s", value));
        }
        triggerEvent.finish();
    }

    @Override
    public boolean parse(boolean useWebView, JSONObject json)
            throws JSONException {
        if (!super.parse(useWebView, json)) {
            return false;
        }
        if (this.json.has("value")) {
            this.value = this.json.optString("value");

            if (!Utils.isEmpty(this.value)) {
                this.directLink = this.value.indexOf("http://") != -1 || this.value.indexOf("https://") != -1;
            }
        }
        return true;
    }

}
