package com.torrobex.sdk.triggerresponse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrobex.sdk.WebViewActivity;
import com.torrobex.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the abstract class for defining the such as install handler or open
 * url handler. It defines the abstract handle method and the fields which
 * should be contain by the response.
 */
public abstract class TriggerResponse implements Parcelable {

    /**
     * @category Variable
     */
    protected String action = null;
    /**
     * @category Variable
     */
    protected String value = null;
    /**
     * @category Variable
     */
    protected boolean useWebView = false;
    /**
     * @category Variable
     */
    protected boolean inApp = false;
    /**
     * @category Variable
     */
    protected boolean repeatable = true;
    /**
     * @category Variable
     */
    protected TriggerEvent triggerEvent = null;
    /**
     * @category Variable
     */
    protected JSONObject json = null;

    public static void openLink(boolean useWebView, Context context, String urlPath) {
        try {

            if (context != null && !Utils.isEmpty(urlPath)) {
                boolean isHttpsAcceptable = urlPath.toLowerCase().startsWith("http://") ||
                        urlPath.toLowerCase().startsWith("https://");

                if (useWebView && isHttpsAcceptable) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle bundle = new Bundle();
                    // WebViewActivity receives the URL in the extras under mUrlPath.
                    bundle.putString("mUrlPath", urlPath);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(urlPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            // fallback mechanism on facebook app fail
            boolean isFacebookAppLink = urlPath.toLowerCase().startsWith("fb://");
            String[] t = urlPath.split("/");
            if (isFacebookAppLink && t.length >= 4) {
                String facebookURL = String.format("https://www.facebook.com/%s",
                        t[3]);
                try {
                    Uri uri = Uri.parse(facebookURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    // do nothing to ignore exception while facebook app not exist
                } catch (Exception ex) {
                    // do nothing to ignore the exception
                }
            }
        } catch (Exception e) {
            // do nothing to ignore the exception
        }
    }

    /**
     * @category Constructor
     */
    public TriggerResponse() {
    }

    /**
     * @category Handle the response
     * @param triggerEvent The TriggerEvent occur from this response.
     */
    public abstract void handle(TriggerEvent triggerEvent);

    /**
     * @category Parse the TriggerResponse from the configureation JSONObject.
     * @param useWebView Perfer to open URL in webview.
     * @param json  JSONObject used to parse to the TriggerResponse.
     * @return Return true as success. Otherwise return false.
     * @throws JSONException Throw the exception if the obtained JSON fields is
     *                       not correct as expected.
     */
    public boolean parse(boolean useWebView, JSONObject json)
            throws JSONException {

        // Returns false only for null json. Absent keys keep the current values, so a fresh object
        // keeps action null, inApp false and repeatable true.
        if (json == null) {
            return false;
        }

        this.useWebView = useWebView;
        // Kept so subclasses read their own keys from it and writeFields can parcel it.
        this.json = json;

        if (this.json.has("action")) {
            this.action = this.json.optString("action");
        }
        if (this.json.has("inapp")) {
            this.inApp = this.json.optBoolean("inapp", false);
        }
        if (this.json.has("repeatable")) {
            this.repeatable = this.json.optBoolean("repeatable", true);
        }

        return true;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public boolean isInApp() {
        return inApp;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * @category Return the text of the response.
     * @return Return the text of the response.
     */
    public String getText() {
        return this.value != null ? value.toString() : "";
    }

    protected void writeFields(Parcel dest) {
        // Only the JSON and useWebView are written. readFields re-parses the JSON, so any field
        // not set from it comes back with its default.
        dest.writeString(json != null ? json.toString() : "{}");
        // Read back into a one-element array. Both the length and the order, string first then
        // array, must match readFields.
        dest.writeBooleanArray(new boolean[]{useWebView});
    }

    protected void readFields(Parcel in) {
        String jsonString = in.readString();
        boolean[] valueList = new boolean[1];
        in.readBooleanArray(valueList);
        if (jsonString != null) {
            try {
                json = new JSONObject(jsonString);
                // parse is virtual, so the subclass parse runs here and restores its own fields. A
                // malformed string leaves every field at its default.
                parse(valueList[0], json);
            } catch (JSONException e) {
                // Should never happen, do nothing;
            }
        }
    }
}
