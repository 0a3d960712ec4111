/*
 * Parses a response whose value is a list of tracking URLs, plus optional posts and URL offsets.
 * On execution it passes the URLs and posts to the shared tracking sender. parse also reads
 * url_offset from the option object and stores it sorted ascending by offset, and getValue renders
 * the URL array as text.
 */
package com.elderix.sdk.triggerresponse.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.LogUtil;
import com.elderix.sdk.util.StringUtil;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.triggerresponse.TriggerResponseHelper;
import com.elderix.sdk.triggerresponse.TriggerContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyTrackingHanlder extends TriggerResponse {

    public static final Parcelable.Creator<ThirdPartyTrackingHanlder> CREATOR = new Parcelable.Creator<ThirdPartyTrackingHanlder>() {
        public ThirdPartyTrackingHanlder createFromParcel(Parcel in) {
            return new ThirdPartyTrackingHanlder(in);
        }

        public ThirdPartyTrackingHanlder[] newArray(int size) {
            return new ThirdPartyTrackingHanlder[size];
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

    public ThirdPartyTrackingHanlder() {}

    public ThirdPartyTrackingHanlder(Parcel src) {
        readState(src);
    }

    @Override
    public boolean parse(JSONObject definition) throws JSONException {
        if(!super.parse(definition)) {
            return false;
        }

        if (definition.has("value")) {
            this.urls = StringUtil.getStringArray(definition, "value");
        }

        if(definition.has("posts")) {
            this.posts = definition.getJSONArray("posts");
        }

        // Replaces the raw url_offset array with a new array holding the same entries sorted
        // ascending by each entry's offset.
        if (option.has("url_offset")) {
            this.urlOffsets = this.sortByOffset(option.getJSONArray("url_offset"));
        }

        return true;
    }

    @Override
    public String getValue() {
        // Arrays.toString gives a bracketed list such as [a, b], or "null" when no value was
        // parsed.
        return Arrays.toString(this.urls);
    }

    @Override
    public void execute(TriggerContext triggerContext) {
        TriggerResponseHelper.sendTracking(
                triggerContext,
                this.urls,
                this.posts
        );
    }

    /**
     * Copies the entries into a list, sorts the list and writes the entries into a new array, so
     * the input array is not reordered.
     */
    private JSONArray sortByOffset(JSONArray offsets) {
        JSONArray extractedUrlOffsets = new JSONArray();
        try {
            List<JSONObject> sortingList = new ArrayList<JSONObject>();
            for (int i = 0; i < offsets.length(); i++) {
                sortingList.add(offsets.getJSONObject(i));
            }

            // Sort ascending by offset
            Collections.sort(sortingList, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    JSONObject lvo = (JSONObject) lhs;
                    JSONObject rvo = (JSONObject) rhs;
                    // optLong yields 0 for an entry without offset, so such entries sort before
                    // any positive offset.
                    long l = lvo.optLong("offset");
                    long r = rvo.optLong("offset");
                    // Collections.sort is stable, so equal offsets keep their input order; offsets
                    // 30, 10, 10 come out as 10, 10, 30.
                    return l < r ? -1 : (l == r ? 0 : 1);
                }
            });

            for (int i = 0; i < offsets.length(); i++) {
                extractedUrlOffsets.put(sortingList.get(i));
            }
        } catch (Exception e) {
            // A failure while collecting or sorting, such as a non-object entry, is only logged;
            // because entries are added after sorting, the method then returns an empty array.
            LogUtil.printStackTrace(e);
        }
        return extractedUrlOffsets;
    }
}
