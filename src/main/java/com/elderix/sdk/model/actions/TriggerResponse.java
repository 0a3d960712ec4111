package com.elderix.sdk.model.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.core.SdkContext;
import com.elderix.sdk.util.LogUtil;
import com.elderix.sdk.util.StringUtil;
import com.elderix.sdk.triggerresponse.TriggerContext;
import com.elderix.sdk.triggerresponse.TriggerResponseHelper;
import com.elderix.sdk.triggerresponse.UrlParams;
import com.torrobex.sdk.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TriggerResponse implements Parcelable {

    protected String        action                      = null;
    protected String        value                       = null;
    protected String[]      urls                        = null;
    protected boolean       inApp                       = false;
    protected boolean       repeatable                  = true;
    protected JSONArray     posts                       = null;

    protected TriggerContext     trigger                     = null;
    protected JSONObject                            definition                  = null;
    protected JSONObject                            option                      = null;
    protected JSONArray                             urlOffsets                  = null;

    /**
     * Called with the trigger's context to carry out the action; each subclass supplies the
     * behaviour.
     */
    abstract public void execute(TriggerContext triggerContext);

    /**
     * Reads only the common keys, so a missing action keeps the previous value, and a missing
     * option becomes an empty object so later reads need no null check. A null definition returns
     * false and leaves state untouched. getJSONObject throws JSONException when option is present
     * but not an object. Subclasses call this first and stop on false.
     */
    public boolean parse(JSONObject definition) throws JSONException {
        if(definition != null) {
            this.definition = definition;

            if(this.definition.has("action")) {
                this.action = this.definition.optString("action");
            }

            if(this.definition.has("inapp")) {
                this.inApp = this.definition.optBoolean("inapp", false);
            }

            if(this.definition.has("repeatable")) {
                this.repeatable = this.definition.optBoolean("repeatable", true);
            }

            if(this.definition.has("option")) {
                this.option = this.definition.getJSONObject("option");
            } else {
                this.option = new JSONObject();
            }

            return true;
        }

        return false;
    }

    public String getValueText() {
        // Gives an empty string instead of null so callers can use the text directly.
        return this.value != null ? this.value.toString() : "";
    }

    public String getAction() {
        return this.action;
    }

    public String getValue() {
        return this.value;
    }

    public JSONArray getUrlOffsets() {
        return this.urlOffsets;
    }

    public static void openLink(boolean isForceUsingWebView, Context ctx, SdkContext context, String urlPath, UrlParams params){
        try {
            // Without a context or a path there is nothing to open, so it returns quietly.
            if(ctx == null || StringUtil.isEmpty(urlPath)) {
                return;
            }

            String expandedUrl = TriggerResponseHelper.expandUrl(urlPath, context, params);

            boolean isOpeningWebPage = false;
            if(expandedUrl.toLowerCase().startsWith("http://") || expandedUrl.toLowerCase().startsWith("https://")) {
                isOpeningWebPage = true;
            }

            if(isForceUsingWebView && isOpeningWebPage) {
                Intent intent = new Intent();
                intent.setClass(ctx, WebViewActivity.class);
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                b.putString("mUrlPath", expandedUrl);
                intent.putExtras(b);
                ctx.startActivity(intent);
            } else {
                Uri uri = Uri.parse(expandedUrl) ;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // The expanded URL from the try block is out of scope here, so the original path is
            // expanded again.
            urlPath = TriggerResponseHelper.expandUrl(urlPath, context, params);
            // No app handles the fb:// link, fall back to the web page
            if(urlPath.toLowerCase().startsWith("fb://")) {
                String [] segments = urlPath.split("/");
                if(segments.length >= 4) {
                    String id = segments[3];
                    String fallbackUrl = String.format("https://www.facebook.com/%s", id);
                    try {
                        Uri uri = Uri.parse(fallbackUrl) ;
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception e) {
            // Other failures are logged instead of thrown, so the caller carries on.
            LogUtil.printStackTrace(e);
        }
    }

    public boolean isInApp() {
        return inApp;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    protected void writeState(Parcel dest) {
        // The field order here must match readState. A null definition is written as {}, so
        // reading back has an object to parse.
        dest.writeString(this.definition != null ? this.definition.toString() : "{}");
        dest.writeString(this.action);
        dest.writeString(this.value);
        dest.writeInt(this.repeatable ? 1 : 0);
    }

    protected void readState(Parcel src) {
        String jsonString = src.readString();
        if(jsonString != null) {
            try {
                this.definition = new JSONObject(jsonString);
                // parse is virtual, so subclass fields derived from the definition are rebuilt
                // too; inApp and option are restored only through this step.
                parse(this.definition);
            } catch (JSONException e) {
                LogUtil.printStackTrace(e);
            }
        }
        // Read after parse so the written action, value and repeatable override whatever parse
        // derived.
        this.action = src.readString();
        this.value = src.readString();
        this.repeatable = src.readInt() == 1;
    }
}
