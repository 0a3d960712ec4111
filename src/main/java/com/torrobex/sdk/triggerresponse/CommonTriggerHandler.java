package com.torrobex.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response that only finishes the event. Its action, value and repeatable fields are carried for
 * getAction, getValue and isRepeatable.
 */
public class CommonTriggerHandler extends TriggerResponse {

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

    public static final Parcelable.Creator<CommonTriggerHandler> CREATOR = new Parcelable.Creator<CommonTriggerHandler>() {
        @Override
        public CommonTriggerHandler createFromParcel(Parcel in) {
            return new CommonTriggerHandler(in);
        }

        @Override
        public CommonTriggerHandler[] newArray(int size) {
            return new CommonTriggerHandler[size];
        }
    };

    /**
     * Constructor
     */
    public CommonTriggerHandler() {
        super();
    }

    /**
     * Constructor for Parcelabel
     *
     * @param in The Parcel.
     */
    public CommonTriggerHandler(Parcel in) {
        super();
        // State comes back by re-parsing the parcelled JSON. Values given to the four-argument
        // constructor are not in that JSON, so apart from useWebView they return as defaults.
        readFields(in);
    }

    /**
     * Constructor
     *
     * @param useWebView       Perfer to open URL in webview.
     * @param action           The action to do.
     * @param value            The value of the action.
     * @param isRepetitionable Flag to check if the trigger can be repetitive.
     */
    public CommonTriggerHandler(boolean useWebView, String action, String value, boolean isRepetitionable) {
        super();
        this.useWebView = useWebView;
        this.action = action;
        this.value = value;
        this.repeatable = isRepetitionable;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torrobex.sdk.triggerresponse.TriggerResponse#handle(TriggerEvent)
     */
    @Override
    public void handle(TriggerEvent triggerEvent) {
        triggerEvent.finish();
    }
}
