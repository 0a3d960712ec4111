/*
 * Requests ads from a fixed HTTP endpoint, fills AdResValue objects from the JSON reply, fires
 * monitor URLs and downloads creative files. Both post overloads build the request body through
 * postData, using the device fields held statically on SwoAdvertisement. They send it
 * synchronously on the shared OkHttpClient and then parse data.ad_list. The single-slot post can
 * also queue a video or image download on the shared executor, and it returns a numeric status.
 * get, downloadVideo, downloadBackgroundImage and both post overloads block the calling thread,
 * while downloadFile runs through OkHttp's enqueue and returns at once.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwoRequstClient {

    /**
     * Chunk size for the copy loops in downloadVideo and downloadFile; the last chunk of a body is
     * usually shorter and is written using the count that read returns.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * Shared by every download queued from post. ThreadPoolExecutor only adds threads past the
     * single core thread when the queue is full, so tasks run one at a time until 128 are waiting.
     * Up to 5 threads then run, extra threads end after 10 idle seconds, and with the default
     * policy a further task is rejected with RejectedExecutionException.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
            1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    /**
     * Content type attached to the JSON body sent by both post overloads.
     */
    protected static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");

    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 10;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 10;
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 8;

    /**
     * One client shared by all calls here. The constants are passed with TimeUnit.SECONDS, so
     * reads and writes time out after 10 seconds and connects after 8, and OkHttp may retry a
     * failed connection on its own.
     */
    protected static OkHttpClient mClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
            .build();

    /**
     * Fires a monitor URL on the calling thread and ignores the response; an I/O failure is only
     * printed, so the caller cannot tell whether the hit reached the server.
     */
    protected static void get(String click_monitor)
    {
        Request request = new Request.Builder()
                .url(click_monitor)
                .build();
        try {
            mClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected static void get(String play_monitor, int playDuration)
    {
        // String.replace swaps every occurrence of the placeholder, so a URL with the placeholder
        // twice and playDuration 15 gets "15" in both spots.
        play_monitor = play_monitor.replace(MonitorPostValue.PLAY_DURATION, String.valueOf(playDuration));
        Request request = new Request.Builder()
                .url(play_monitor)
                .build();
        try {
            mClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking download that returns true only when the response is 2xx and the whole body has
     * been copied and both streams closed; a non-2xx reply or any IOException gives false.
     */
    protected static boolean downloadVideo(String creative_url, File outPutFile)
    {
        Request request = new Request.Builder()
                .url(creative_url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful())
            {
                byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
                int len;
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(outPutFile);
                // read returns -1 at end of stream; a 5000-byte body arrives as 2048, 2048 and 904
                // bytes, and only len bytes of each chunk are written.
                while ((len = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                if (is != null)
                {
                    is.close();
                }

                if (fos != null)
                {
                    fos.close();
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asynchronous version of the copy: the method returns before any data arrives, the file is
     * written on OkHttp's callback thread, and the caller gets no success or failure signal.
     */
    protected static void downloadFile(String creative_url, final File outPutFile)
    {
        Request request = new Request.Builder()
                .url(creative_url)
                .build();

        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is dropped without writing or creating the output file.
                if (response.isSuccessful()) {

                    int len;
                    byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
                    try {
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(outPutFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Blocking image fetch; if the request fails, the status is not 2xx or decoding fails, bitmap
     * stays null and a BitmapDrawable is still returned, so the result is never null.
     */
    protected static Drawable downloadBackgroundImage(Context context, String creative_url)
    {
        Bitmap bitmap = null;
        Request request = new Request.Builder()
                .url(creative_url)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful())
            {
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Asks for one ad slot and fills adResValue from the first ad in the reply. It returns 207 or
     * 208 after a parsed ad and 1001, 1002, 204 or 400 when the reply carries that code. It
     * returns 0 on any other reply, a non-2xx status or any JSON or I/O error.
     */
    public static int post(final Context context,final AdResValue adResValue, String space_id, String appid,
                           String category, String location, String sex, String year_birth,
                           String tagName, String wight) {

        // This postData overload wraps space_id and location into a one-element space list; the
        // auth signature is computed from the UUID, appid and the current time passed here.
        String json = postData(SwoAdvertisement.getUUID(), false,  SwoAdvertisement.ua, "android",
                SwoAdvertisement.imei, SwoAdvertisement.imei_enc, SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid, SwoAdvertisement.udid_enc,
                SwoAdvertisement.network_status, space_id, location, appid, "android", category, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip,
                SwoAdvertisement.latitude,  SwoAdvertisement.longitude, sex, year_birth, tagName, wight, "SDK", "3.0.0");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.adserver.example/check/api/sdk")
                .post(body)
                .build();

        try {
            Response response = mClient.newCall(request).execute();

            // Turning a non-2xx status into an IOException sends it to the catch below, so it ends
            // as a 0 result.
            if (!response.isSuccessful())  throw new IOException("Unexpected code = " + response);

            String result = response.body().string();

            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws if "data" is missing, giving 0; when it is present the id is
            // stored before "result" is checked, so even error replies set it.
            JSONObject data = jsonObject.getJSONObject("data");
            adResValue.setId(data.optString("id"));
            // A result of 1 with an empty or missing ad_list skips this block and falls through to
            // return 0.
            if (jsonObject.optInt("result") == 1)
            {
                String ad_list = data.optString("ad_list");
                if (!TextUtils.isEmpty(ad_list))
                {
                    JSONArray dataArray = new JSONArray(ad_list);
                    // Only the first ad in the list is read; any further ads are ignored by this
                    // overload.
                    JSONObject jsonAds = dataArray.getJSONObject(0);

                    adResValue.setMainTitle(Utils.getDecodeString(jsonAds.optString("title")));
                    adResValue.setSubTitle(Utils.getDecodeString(jsonAds.optString("subTitle")));
                    adResValue.setContent(Utils.getDecodeString(jsonAds.optString("content")));
                    adResValue.setStyle(jsonAds.optInt("style"));
                    adResValue.setExpireTime(jsonAds.optLong("expire_time"));

                    // optString gives "" for a missing key and new JSONArray("") throws, as does
                    // get(0) on an empty array, so both monitor lists must hold at least one entry
                    // or the call returns 0.
                    JSONArray showMonitorUrlArray = new JSONArray(jsonAds.optString("show_monitor_url"));
                    adResValue.setShowMonitorUrl(showMonitorUrlArray.get(0).toString());

                    JSONArray clickMonitorUrlArray = new JSONArray(jsonAds.optString("click_monitor_url"));
                    adResValue.setClickMonitorUrl(clickMonitorUrlArray.get(0).toString());

                    adResValue.setLinkUrl(jsonAds.optString("link_url"));

                    adResValue.setSchemaUrl(jsonAds.optString("schema_url"));

                    adResValue.setDownloadUrl(jsonAds.optString("download_url"));
                    adResValue.setAdu(jsonAds.optString("adu"));

                    adResValue.setVideoUrl(jsonAds.optString("video_url"));
                    adResValue.setBackgroundImageUrl(jsonAds.optString("background_image_url"));

                    // Each entry must carry an integer "type" and a string "url"; getInt and
                    // getString throw if either is missing, which aborts the parse with a 0
                    // result.
                    JSONArray materialPlayMonitorArray = new JSONArray(jsonAds.optString("material_play_monitor_url"));

                    ArrayList<AdMonitorValue> adMonitorValues = new ArrayList<>();
                    for (int i=0; i<materialPlayMonitorArray.length(); i++)
                    {
                        AdMonitorValue adMonitorValue = new AdMonitorValue(materialPlayMonitorArray.getJSONObject(i).getInt("type"),
                                materialPlayMonitorArray.getJSONObject(i).getString("url"));
                        adMonitorValues.add(adMonitorValue);
                    }
                    adResValue.setAdMonitorValues(adMonitorValues);

                    adResValue.setImageUrl(jsonAds.optString("image_url"));
                    adResValue.setDuration(jsonAds.optInt("duration"));
                    adResValue.setMD5(jsonAds.optString("md5"));

                    // The file name is the MD5 of the creative URL with two empty extra arguments,
                    // and it is set before the cache check and download below.
                    adResValue.setFileName(MD5Util.encoderByMd5(adResValue.getCreativeUrl(), "", ""));

                    // For a video, a cached copy returns 207 with no download. Otherwise 208 is
                    // returned whether or not a download was queued, since a weak network skips
                    // queuing it.
                    if (adResValue.isVideo()) {
                        if (adResValue.hasCache())
                        {
                            return 207;
                        }

                        if (!SwoAdvertisement.isWeakNetwork())
                        {
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    // The directory is picked by ad kind, so the two kinds keep
                                    // their files apart.
                                    File appDir;
                                    if (adResValue.isPeacock())
                                    {
                                        appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
                                    }
                                    else
                                    {
                                        appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
                                    }

                                    // mkdir creates only the last path element; if its parent is
                                    // missing the directory is not created and the download below
                                    // fails with an IOException, so the task ends.
                                    if (!appDir.exists()) {
                                        appDir.mkdir();
                                    }


                                    // Downloading under a timestamp name first means a file with
                                    // the final name only appears after the download and the MD5
                                    // check succeed.
                                    File outputFile = new File(appDir, SwoAdvertisement.getCurrentTime() + ".mp4");

                                    if (!downloadVideo(adResValue.getVideoUrl(), outputFile)) return;
                                    // An empty md5 from the server skips the integrity check; with
                                    // one present, a mismatched file is left under its temporary
                                    // name and not renamed.
                                    if (!adResValue.getMD5().isEmpty() && !MD5Util.isFileComplete(adResValue.getMD5(), outputFile)) return;

                                    File newFile = new File(appDir, adResValue.getFileName() + ".mp4");
                                    outputFile.renameTo(newFile);
                                }
                            });
                        }
                        return 208;
                    }

                    // Image, GIF and table-plaque ads queue an image download; every non-video ad
                    // returns 207, including one that matches none of these kinds.
                    if (adResValue.isImage() || adResValue.isGif() || adResValue.isTablePlaque()) {
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UrlUtils.downloadImage(context, adResValue.getImageUrl());
                            }
                        });
                    }
                    return 207;
                }
            }
            else if (jsonObject.optInt("result") == 0)
            {
                // With result 0 the code is read from the top-level object as a string; only
                // "1001" and "1002" are mapped, any other code falls through to 0.
                String error = jsonObject.optString("code");
                if (error.equals(String.valueOf(1001)))
                {
                    return 1001;
                }

                if (error.equals(String.valueOf(1002)))
                {
                    return 1002;
                }
            }
            else
            {
                // Any result other than 1 or 0 is read from the top-level "error" field; only
                // "204" and "400" are mapped, others give 0.
                String error = jsonObject.optString("error");
                if (error.equals(String.valueOf(204)))
                {
                    return 204;
                }

                if (error.equals(String.valueOf(400)))
                {
                    return 400;
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Multi-slot request: ad i of the reply is written into adResValues.get(i). The list must be
     * at least as long as ad_list, because an IndexOutOfBoundsException is not caught here and
     * would reach the caller. No downloads are queued, and success returns 1.
     */
    public static int post(ArrayList<AdResValue> adResValues, ArrayList<SpaceInfo> space_infos, String appid,
                           String category, String sex, String year_birth, String tagName, String wight) {

        String json = postData(SwoAdvertisement.getUUID(), false,  SwoAdvertisement.ua, "android",
                SwoAdvertisement.imei, SwoAdvertisement.imei_enc, SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid, SwoAdvertisement.udid_enc,
                SwoAdvertisement.network_status, space_infos, appid, "android", category, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip,
                SwoAdvertisement.latitude,  SwoAdvertisement.longitude, sex, year_birth, tagName, wight, "SDK", "3.0.0");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url("https://api.adserver.example/check/api/sdk")
                .post(body)
                .build();

        try {
            Response response = mClient.newCall(request).execute();

            if (!response.isSuccessful())  throw new IOException("Unexpected code = " + response);

            String result = response.body().string();

            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            // The same request id is given to every element, whether or not an ad is later written
            // to it.
            for (int i=0; i<adResValues.size(); i++)
                adResValues.get(i).setId(data.optString("id"));
            if (jsonObject.optInt("result") == 1)
            {
                String ad_list = data.optString("ad_list");
                if (!TextUtils.isEmpty(ad_list))
                {
                    JSONArray dataArray = new JSONArray(ad_list);
                    // Elements past the length of ad_list keep only the id set above and their
                    // earlier field values.
                    for (int i=0; i<(dataArray.length()); i++)
                    {
                        JSONObject jsonAds = dataArray.getJSONObject(i);

                        adResValues.get(i).setMainTitle(Utils.getDecodeString(jsonAds.optString("title")));
                        adResValues.get(i).setSubTitle(Utils.getDecodeString(jsonAds.optString("subTitle")));
                        adResValues.get(i).setContent(Utils.getDecodeString(jsonAds.optString("content")));
                        adResValues.get(i).setStyle(jsonAds.optInt("style"));
                        adResValues.get(i).setExpireTime(jsonAds.optLong("expire_time"));

                        // As in the single-slot overload, a missing or empty monitor list makes
                        // the JSONArray parse or get(0) throw, returning 0 after earlier elements
                        // may already have been filled.
                        JSONArray showMonitorUrlArray = new JSONArray(jsonAds.optString("show_monitor_url"));
                        adResValues.get(i).setShowMonitorUrl(showMonitorUrlArray.get(0).toString());

                        JSONArray clickMonitorUrlArray = new JSONArray(jsonAds.optString("click_monitor_url"));
                        adResValues.get(i).setClickMonitorUrl(clickMonitorUrlArray.get(0).toString());

                        adResValues.get(i).setLinkUrl(jsonAds.optString("link_url"));

                        adResValues.get(i).setSchemaUrl(jsonAds.optString("schema_url"));

                        adResValues.get(i).setDownloadUrl(jsonAds.optString("download_url"));
                        adResValues.get(i).setAdu(jsonAds.optString("adu"));

                        adResValues.get(i).setVideoUrl(jsonAds.optString("video_url"));
                        adResValues.get(i).setBackgroundImageUrl(jsonAds.optString("background_image_url"));

                        JSONArray materialPlayMonitorArray = new JSONArray(jsonAds.optString("material_play_monitor_url"));

                        ArrayList<AdMonitorValue> adMonitorValues = new ArrayList<>();
                        for (int j=0; j<materialPlayMonitorArray.length(); j++)
                        {
                            AdMonitorValue adMonitorValue = new AdMonitorValue(materialPlayMonitorArray.getJSONObject(j).getInt("type"),
                                    materialPlayMonitorArray.getJSONObject(j).getString("url"));
                            adMonitorValues.add(adMonitorValue);
                        }
                        adResValues.get(i).setAdMonitorValues(adMonitorValues);

                        adResValues.get(i).setImageUrl(jsonAds.optString("image_url"));
                        adResValues.get(i).setDuration(jsonAds.optInt("duration"));
                        adResValues.get(i).setMD5(jsonAds.optString("md5"));
                        adResValues.get(i).setFileName(MD5Util.encoderByMd5(adResValues.get(i).getCreativeUrl(), "", ""));
                    }
                    // Returned as soon as every ad in the list is parsed; a result of 1 with an
                    // empty ad_list instead falls through to 0.
                    return 1;
                }
            }
            else if (jsonObject.optInt("result") == 0)
            {
                // Unlike the single-slot overload, the error code here is read from inside "data",
                // not from the top-level object.
                String error = data.optString("code");
                if (error.equals(String.valueOf(1001)))
                {
                    return 1001;
                }

                if (error.equals(String.valueOf(1002)))
                {
                    return 1002;
                }
            }
            else
            {
                String error = jsonObject.optString("error");
                if (error.equals(String.valueOf(204)))
                {
                    return 204;
                }

                if (error.equals(String.valueOf(400)))
                {
                    return 400;
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the Gson request body for one slot. The user agent passes through
     * Utils.getEncodeString before going into Device, the user info carries exactly one tag built
     * from tagName and wight, and auth_signature is the MD5 of id, app and refresh_time.
     */
    private static String postData(String id, boolean is_test, String ua, String os, String[] imei, String imei_enc,
                            String mac, String mac_enc, String udid, String udid_enc, String network_status,
                            String space_id, String location, String app, String platform, String category,
                            String refresh_time, String ip, Double latitude, Double longitude,
                            String sex, String year_birth, String tagName, String wight, String channel, String version) {
        Device device = new Device(Utils.getEncodeString(ua), os, imei, imei_enc, mac, mac_enc, udid, udid_enc, network_status);
        ArrayList<SpaceInfo> space_infos = new ArrayList<>();
        SpaceInfo space_info = new SpaceInfo(space_id, location);
        space_infos.add(space_info);
        Adunit adunit = new Adunit(space_infos, app, platform, category, refresh_time);
        Geo geo = new Geo(ip, latitude, longitude);
        ArrayList<Tag> tags = new ArrayList<>();
        Tag tag = new Tag(tagName, wight);
        tags.add(tag);
        UserInfo user_info = new UserInfo(sex, year_birth, tags);
        String auth_signature = MD5Util.encoderByMd5(id, app, refresh_time);

        Gson gson = new Gson();
        return gson.toJson(new PostValue(id, is_test, device, adunit, geo, user_info, auth_signature, channel, version));
    }

    /**
     * Same body as the single-slot builder, but takes the caller's space list unchanged, so the
     * Adunit carries as many SpaceInfo entries as the caller supplied.
     */
    private static String postData(String uuid, boolean is_test, String ua, String os, String[] imei, String imei_enc,
                                   String mac, String mac_enc, String udid, String udid_enc, String network_status,
                                   ArrayList<SpaceInfo> space_infos, String appid, String platform, String category,
                                   String refresh_time, String ip, Double latitude, Double longitude,
                                   String sex, String year_birth, String tagName, String wight, String channel, String version) {
        Device device = new Device(Utils.getEncodeString(ua), os, imei, imei_enc, mac, mac_enc, udid, udid_enc, network_status);
        Adunit adunit = new Adunit(space_infos, appid, platform, category, refresh_time);
        Geo geo = new Geo(ip, latitude, longitude);
        ArrayList<Tag> tags = new ArrayList<>();
        Tag tag = new Tag(tagName, wight);
        tags.add(tag);
        UserInfo user_info = new UserInfo(sex, year_birth, tags);
        // The signature uses the same three inputs as the single-slot builder, so both request
        // kinds are signed the same way.
        String auth_signature = MD5Util.encoderByMd5(uuid, appid, refresh_time);

        Gson gson = new Gson();
        return gson.toJson(new PostValue(uuid, is_test, device, adunit, geo, user_info, auth_signature, channel, version));
    }

    private void sort(ArrayList<AdResValue> adResValues, ArrayList<SpaceInfo> space_infos)
    {
        ArrayList<AdResValue> temp = new ArrayList<>();
        for (int i =0; i<(adResValues.size()); i++)
        {
            // space_infos is indexed with the same i as adResValues, so it must hold at least as
            // many entries.
            String space_id = (space_infos.get(i)).space_id;
            for (int j=0; j<adResValues.size(); j++)
            {
                // Matching is on the ad's adu value, which post fills from the "adu" field of each
                // ad in the reply.
                if (space_id.equals(adResValues.get(j).getAdu()))
                {
                    temp.add(adResValues.get(j));
                    return;
                }

                if (j == (adResValues.size() - 1))
                {
                    temp.add(null); //表示该位置上没有广告
                    return;
                }
            }
        }

    }


}
