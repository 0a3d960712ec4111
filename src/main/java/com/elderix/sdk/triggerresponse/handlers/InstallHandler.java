/*
 * Install action whose value is either a web URL, opened as given, or an app package id, opened as
 * a store details link. Both go through openLink, and the trigger is then completed.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtil;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TriggerContext;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallHandler extends TriggerResponse {

    private boolean openInBrowser = false;

    public static final Parcelable.Creator<InstallHandler> CREATOR = new Parcelable.Creator<InstallHandler>() {
        public InstallHandler createFromParcel(Parcel in) {
            return new InstallHandler(in);
        }

        public InstallHandler[] newArray(int size) {
            return new InstallHandler[size];
        }
    };

    public InstallHandler() {}

    public InstallHandler(Parcel src) {
        // The parse call inside readState also recomputes openInBrowser from the stored
        // definition.
        readState(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // openInBrowser is not written because readState's reparse derives it again.
        writeState(dest);
    }

    @Override
    public boolean parse(JSONObject definition) throws JSONException {
        if(!super.parse(definition)) {
            return false;
        }

        if(definition.has("value")) {
            this.value = definition.getString("value");
            if(!StringUtil.isEmpty(value)) {
                // The match is case-sensitive and may occur anywhere in the string; an empty value
                // leaves the flag false.
                openInBrowser = (this.value.indexOf("http://") == -1 && this.value.indexOf("https://") == -1) ? false : true;
            }
        }
        return true;
    }

    public void execute(TriggerContext triggerContext) {
        String optURL = openInBrowser ? this.value : String.format("market://details?id=%s", this.value);
        // inApp forces the web view only for http(s) URLs, so store links still use a view intent.
        TriggerResponse.openLink(
                isInApp(),
                triggerContext.getContext(),
                triggerContext.getSdkContext(),
                optURL,
                triggerContext.getUrlParams()
        );

        // Reached even when nothing opened, since openLink catches its own failures.
        triggerContext.complete();
    }
}
