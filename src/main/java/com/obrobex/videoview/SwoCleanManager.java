/*
 * Manages cached ad media and the Glide cache. It offers a forced wipe of both download
 * directories and a weekly clean that asks the ad server which creatives are current and deletes
 * other cached videos. It also clears Glide memory and sums the cache sizes. One shared instance
 * is used, and getInstance overwrites the static context that SharedPreferences and Glide calls
 * later use. needClean reads the last clean time from SharedPreferences and refreshLastCleanTime
 * writes it, while disk-cache clearing runs on a small static thread pool.
 */
package com.obrobex.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwoCleanManager {
    //time
    private final static String LAST_CLEAN_TIME = "lastCleanTime";
    //Default refresh every week
    private final static long CYCLE = 7 * 24 * 60 * 60 * 1000l;
    private static Context mContext;
    /**
     * Core size 1, up to 5 threads, extra threads end after 10 s idle, and the queue holds 128
     * tasks. Because the queue fills before extra threads start, clear tasks normally run one at a
     * time. Once the queue is full and five threads are busy, execute throws
     * RejectedExecutionException.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    private static SwoCleanManager mCleanManager = new SwoCleanManager();
    private SwoCleanManager() {
    }

    public static SwoCleanManager getInstance(Context context) {
        // Each call replaces the shared static context, so later calls on the instance use
        // whichever context was passed last.
        mContext = context;
        return mCleanManager;
    }

    /**
     * force clean all Cache
     */
    public void clearAll() {
        // Here the Config names are resolved under the external storage root. A Glide disk-cache
        // clear is then queued, and the memory cache is left alone.
        File appDir = new File(Environment.getExternalStorageDirectory(), Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
        deleteDirWihtFile(appDir);
        File appDir1 = new File(Environment.getExternalStorageDirectory(), Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
        deleteDirWihtFile(appDir1);
        clearGlideCache();
    }

    /**
     * delete files
     */
    private void deleteDirWihtFile(File dir) {
        // Returns quietly on null, missing or non-directory input.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Depth-first: files are deleted and subdirectories are recursed into, so each directory
        // is already empty when its own delete runs.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // delete the files
            else if (file.isDirectory())
                deleteDirWihtFile(file); // delete and recurse
        }
        dir.delete();// delete the files after recurse
    }

    public void clearCache(ArrayList<SpaceInfo> space_infos, String appid, String category, String sex, String year_birth, String tagName, String wight) {
        // Does nothing until at least CYCLE has passed since the stored time; the very first call
        // only records the time.
        if(needClean()) {
        	// Builds the same JSON body shape that postData produces, with is_test false and fixed
        	// platform, channel and version strings.
        	String postData = postData(SwoAdvertisement.getUUID(), false, SwoAdvertisement.ua, "android", SwoAdvertisement.imei, SwoAdvertisement.imei_enc,
        			SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid, SwoAdvertisement.udid_enc, SwoAdvertisement.network_status, space_infos,
        			appid, "android", category, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude, SwoAdvertisement.longitude, sex,
        			year_birth, tagName, wight, "SDK", "3.0.0");
        	RequestBody body = RequestBody.create(SwoRequstClient.JSON, postData);
        	Request request = new Request.Builder().url("https://api.adsdk.example/check/api/sdk").post(body).build();
            String style = "";
            ArrayList<String> fileNames = null;
            try {
                // The call runs synchronously, and Android throws NetworkOnMainThreadException for
                // network calls on the main thread, so callers must be on a worker thread.
                okhttp3.Response response = SwoRequstClient.mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseUrl = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseUrl);
                    String data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray dataArray = new JSONArray(data);
                        // The style of the first returned ad alone decides which directory is
                        // pruned. Each creative_id is hashed by MD5Util with empty extra arguments
                        // to give the expected file base name.
                        style = dataArray.getJSONObject(0).optString("style");
                        fileNames = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonAds = dataArray.getJSONObject(i);
                            String fileName = MD5Util.encoderByMd5(jsonAds.optString("creative_id"), "", "");
                            fileNames.add(fileName);
                        }
                    }
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            File appDir = null;
            // Style "30" selects the peacock path and "40" the information-flow path; any other
            // value leaves appDir null and skips pruning. Here the Config names are used as paths
            // directly, not under the external storage root.
            if (style.equals(String.valueOf(30))) {
                appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
            } else if (style.equals(String.valueOf(40))) {
                appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
            }
            if (appDir != null && !appDir.exists()) {
                appDir.mkdir();
            }
            final String[] targets = appDir != null ? appDir.list() : null;
            if (targets != null && fileNames != null) {
                // Entries not named as an expected hash plus ".mp4" are deleted. With hashes a and
                // b, a.mp4 stays, while c.mp4 and a.jpg go.
                for (int i = 0; i < targets.length; i++) {
                    boolean isEffective = false;
                    for (int j = 0; j < fileNames.size(); j++) {
                        if (targets[i].equals(fileNames.get(j) + ".mp4")) {
                            isEffective = true;
                            break;
                        }
                    }
                    if (!isEffective) {
                        FileUtils.deleteFile(appDir.getAbsolutePath() + File.separator + targets[i]);
                    }
                }
            }
        	clearGlideCache();
        	// The time is refreshed even after a failed request, so the next attempt waits another
        	// full CYCLE.
        	refreshLastCleanTime();
        }
    }

    private static String postData(String id, boolean is_test, String ua, String os, String[] imei, String imei_enc, String mac, String mac_enc, String udid,
                                   String udid_enc, String network_status, ArrayList<SpaceInfo> space_infos, String app, String platform, String category,
                                   String refresh_time, String ip, Double latitude, Double longitude, String sex, String year_birth, String tagName,
                                   String wight, String channel, String version) {
        // Groups the flat arguments into the nested objects that Gson serialises as the body; one
        // Tag is built from tagName and wight.
        Device device = new Device(ua, os, imei, imei_enc, mac, mac_enc, udid, udid_enc, network_status);
        Adunit adunit = new Adunit(space_infos, app, platform, category, refresh_time);
        Geo geo = new Geo(ip, latitude, longitude);
        ArrayList<Tag> tags = new ArrayList<>();
        Tag tag = new Tag(tagName, wight);
        tags.add(tag);
        UserInfo user_info = new UserInfo(sex, year_birth, tags);
        // The signature is computed by MD5Util from id, app and refresh_time, which are also sent
        // in the body.
        String auth_signature = MD5Util.encoderByMd5(id, app, refresh_time);
        Gson gson = new Gson();
        return gson.toJson(new PostValue(id, is_test, device, adunit, geo, user_info, auth_signature, channel, version));
    }

    private void clearGlideCache() {
        // Queued on the executor because Glide's clearDiskCache must not run on the main thread.
        mExecutor.execute(mClearDiskCacheTask);
    }

    private boolean needClean() {
        boolean  isOutTime = false;
        // Long.MAX_VALUE marks that no time is stored; then the current time is saved and false
        // returned, so the first clean comes one CYCLE after first use. With a stored 1,000 and
        // now at 604,801,000, the difference equals CYCLE and the method returns true.
        long lastCleanTime = mContext.getSharedPreferences("obroBexSdkInfo", Context.MODE_PRIVATE).getLong(LAST_CLEAN_TIME, Long.MAX_VALUE);
        if (lastCleanTime == Long.MAX_VALUE){
            refreshLastCleanTime();
        } else {
            long current = System.currentTimeMillis();
            if (current - lastCleanTime >= CYCLE) {
                isOutTime =  true;
            }
        }
        return isOutTime;
    }

    private void refreshLastCleanTime(){
        SharedPreferences preferences = mContext.getSharedPreferences("obroBexSdkInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_CLEAN_TIME,System.currentTimeMillis());
        // commit writes synchronously and blocks the caller until the value is saved.
        editor.commit();
    }

    private Runnable mClearDiskCacheTask = new Runnable() {
        @Override
        public void run() {
            //this method must run in work thread
            Glide.get(mContext).clearDiskCache();
        }
    };

    public void clearMemory(){
        //this method must run in main thread
        Glide.get(mContext).clearMemory();
    }

    /**
     * All three directory sizes come from FileUtils with the same unit argument, so the sum is in
     * that one unit.
     */
    public double getCurrentCacheSize(){
        double size = 0.00;
        double peacockSize = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK, 3);
        double informationFlowSize = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW, 3);
        double imageSize = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_IMAGE, 3);
        size = peacockSize + informationFlowSize + imageSize;
        return size;
    }
}
