/*
 * Opens the link held in the response's value and then finishes the event. parse reads value after
 * the shared keys. When the handler is rebuilt from a Parcel, readFields reruns parse, so value is
 * restored from the parcelled JSON.
 */
package com.torrobex.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHandler extends TriggerResponse {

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

    public static final Parcelable.Creator<RedirectHandler> CREATOR = new Parcelable.Creator<RedirectHandler>() {
        @Override
        public RedirectHandler createFromParcel(Parcel in) {
            return new RedirectHandler(in);
        }

        @Override
        public RedirectHandler[] newArray(int size) {
            return new RedirectHandler[size];
        }
    };

    /**
     * @category Constructor
     */
    public RedirectHandler() {
        super();
    }

    /**
     * @category Constructor for Parcelabel
     * @param in The Parcel.
     */
    public RedirectHandler(Parcel in) {
        super();
        readFields(in);
    }

    @Override
    public void handle(TriggerEvent triggerEvent) {
        // openLink does nothing when the context is null or Utils.isEmpty rejects the value, and
        // it swallows launch failures, so finish below is still reached.
        openLink(this.isInApp(), triggerEvent.getContext(), value);
        triggerEvent.finish();
    }

    @Override
    public boolean parse(boolean useWebView, JSONObject json)
            throws JSONException {
        if (!super.parse(useWebView, json)) {
            return false;
        }
        if (this.json.has("value")) {
            // Without a value key, value stays null and handle opens nothing.
            this.value = this.json.optString("value");
        }
        return true;
    }

}
