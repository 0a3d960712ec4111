/*
 * Defines a trigger response that carries an action, value and repeatable flag. When executed, it
 * does nothing but mark the trigger context complete. Its state crosses Parcel boundaries through
 * the inherited writeState and readState pair.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TriggerContext;

public class CommonHandler extends TriggerResponse {
    public static final Parcelable.Creator<CommonHandler> CREATOR = new Parcelable.Creator<CommonHandler>() {
        public CommonHandler createFromParcel(Parcel in) {
            return new CommonHandler(in);
        }

        public CommonHandler[] newArray(int size) {
            return new CommonHandler[size];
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

    public CommonHandler() {}

    /**
     * Sets the inherited fields directly, so the response can be built in code without a parsed
     * definition.
     */
    public CommonHandler(String action, String value, boolean repeatable) {
        this.action = action;
        this.value = value;
        this.repeatable = repeatable;
    }

    public CommonHandler(Parcel src){
        readState(src);
    }

    @Override
    public void execute(TriggerContext triggerContext) {
        triggerContext.complete();
    }
}
