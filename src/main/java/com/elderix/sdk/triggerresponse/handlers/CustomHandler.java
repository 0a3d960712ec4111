/*
 * Parses a custom trigger response whose value object holds a link, tracking URLs and an open
 * flag. On execution it optionally opens that link, then sends its tracking. execute reads only
 * the fields that parse fills, so if parse has not run, nothing is opened, since the link is null,
 * and tracking is sent with null URLs and posts.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtil;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TriggerResponseHelper;
import com.elderix.sdk.triggerresponse.TriggerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHandler extends TriggerResponse {
    public static final Parcelable.Creator<CustomHandler> CREATOR = new Parcelable.Creator<CustomHandler>() {
        public CustomHandler createFromParcel(Parcel in) {
            return new CustomHandler(in);
        }

        public CustomHandler[] newArray(int size) {
            return new CustomHandler[size];
        }
    };

    private JSONObject valueObject = null;

    private String data = null;
    private String[] tracking = null;
    /**
     * Defaults to true, so a value object without should_open still opens the link.
     */
    private boolean shouldOpen = true;

    public CustomHandler() {}

    public CustomHandler(Parcel src) {
        readState(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeState(dest);
    }

    @Override
    public boolean parse(JSONObject definition) throws JSONException {
        if(!super.parse(definition)) {
            return false;
        }

        if(definition.has("value")) {
            // getJSONObject throws JSONException when value is not an object, so such a definition
            // fails with an exception instead of returning false.
            this.valueObject = definition.getJSONObject("value");
            if (valueObject.has("data")) {
                this.data = valueObject.getString("data");
            }

            if (valueObject.has("tracking")) {
                tracking = StringUtil.getStringArray(valueObject, "tracking");
            }

            if (valueObject.has("should_open")) {
                shouldOpen = valueObject.getBoolean("should_open");
            }
        }

        if(definition.has("posts")) {
            this.posts = definition.getJSONArray("posts");
        }

        return true;
    }

    public void execute(TriggerContext triggerContext) {
        // A null context ends execution with no link opened and no tracking sent.
        if(triggerContext == null) {
            return ;
        }

        if(shouldOpen) {
            TriggerResponse.openLink(isInApp(), triggerContext.getContext(), triggerContext.getSdkContext(), data, triggerContext.getUrlParams());
        }
        // Runs whether or not the link was opened.
        TriggerResponseHelper.sendTracking(triggerContext, tracking, posts);

    }

    @Override
    public String getValueText() {
        // Returns an empty string rather than null when parse found no data.
        return data != null ? data : "";
    }
}
