/*
 * Parses a redirect response whose value is a link. On execution it opens that link and then
 * completes the trigger context. parse stores the value that execute hands to the inherited
 * openLink, together with the context's URL parameters.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TriggerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHandler extends TriggerResponse {

    public static final Parcelable.Creator<RedirectHandler> CREATOR = new Parcelable.Creator<RedirectHandler>() {
        public RedirectHandler createFromParcel(Parcel in) {
            return new RedirectHandler(in);
        }

        public RedirectHandler[] newArray(int size) {
            return new RedirectHandler[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeState(dest);
    }
    public RedirectHandler() {}

    public RedirectHandler(Parcel src){
        readState(src);
    }

    @Override
    public boolean parse(JSONObject definition) throws JSONException {
        if(!super.parse(definition)) {
            return false;
        }
        if (definition.has("value")) {
            // optString turns a non-string value into its string form, so a number 42 becomes
            // "42".
            this.value = definition.optString("value");
        }
        return true;
    }

    public void execute(TriggerContext triggerContext) {
        TriggerResponse.openLink(
                isInApp(),
                triggerContext.getContext(),
                triggerContext.getSdkContext(),
                this.value,
                triggerContext.getUrlParams()
        );

        // Completion comes after the openLink call, so the context finishes only once the link has
        // been handed off.
        triggerContext.complete();
    }
}
