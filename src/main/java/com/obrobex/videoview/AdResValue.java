/*
 * Holds the data for one ad: monitor URLs, landing and app links, creative URLs, titles, a numeric
 * style code, an expiry time and a cache file name, all set through protected setters and read
 * through getters. The style code drives the is* checks, which sort a style into one of two groups
 * and into video, image or gif. hasCache uses that grouping to pick a download directory and looks
 * for the ad's file there, and getCreativeUrl prefers the video URL over the image URL.
 */
package com.obrobex.videoview;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告资源相关信息
 *
 */
public class AdResValue {

    /**
     * 广告展示监测
     */
    private String show_monitor_url  = "";

    /**
     * 广告点击监测
     */
    private String click_monitor_url = "";

    /**
     * H5 Landing Page
     */
    private String link_url = "";

    /**
     * 应用跳转地址
     */
    private String schema_url = "";

    /**
     * 视频地址
     */
    private String video_url = "";

    /**
     * <b>{@code start_monitor type = 0}</b>广告物料加载完成，监测视图渲染</br>
     * <b>{@code mid_monitor type = 1}</b>视频前50%开始播放，监测开始播放</br>
     * <b>{@code compet_monitor 1 type = 2}</b>视频完整播放，监测广告播放完成</br>
     * */
    private ArrayList<AdMonitorValue> adMonitorValues;

    /**
     * Compared in isExpired against the current time in seconds, so it holds epoch seconds; the
     * default -1 is below any current time, so an ad whose expiry was never set counts as expired.
     */
    private long expire_time = -1;

    /**
     * Default returned by getMainTitle until setMainTitle replaces it; every other text field
     * starts empty.
     */
    private String mainTitle = "示例科技";
    private String subTitle = "";
    /**
     * The default -1 matches none of the style checks, so every is* method returns false and
     * hasCache returns false until a style is set.
     */
    private int style = -1;
    private String content = "";
    private String downloadUrl = "";
    private int duration = 0;
    /**
     * 背景图
     */
    private String background_image_url = "";

    /**
     * 图片地址
     */
    private String image_url = "";

    /**
     * app name
     */
    private String adu = "";

    /**
     * 资源的MD5
     */
    private String md5 = "";

    /**
     * 将MD5转换为文件名的格式
     */
    private String fileName = "";

    /**
     * 广告的id
     */
    private String id = "";

    protected String getShowMonitorUrl() {
        return show_monitor_url;
    }

    protected void setShowMonitorUrl(String show_monitor_url) {
        this.show_monitor_url = show_monitor_url;
    }

    protected String getClickMonitorUrl() {
        return click_monitor_url;
    }

    protected void setClickMonitorUrl(String click_monitor_url) {
        this.click_monitor_url = click_monitor_url;
    }

    protected String getLinkUrl() {
        return link_url;
    }

    protected void setLinkUrl(String link_url) {
        this.link_url = link_url;
    }

    protected String getSchemaUrl() {
        return schema_url;
    }

    protected void setSchemaUrl(String schema_url) {
        this.schema_url = schema_url;
    }

    protected String getVideoUrl() {
        return video_url;
    }

    protected void setVideoUrl(String video_url) {
        this.video_url = video_url;
    }

    /**
     * adMonitorValues has no initializer, so this returns null until setAdMonitorValues is called,
     * and afterwards returns the same list object that was passed in.
     */
    protected ArrayList<AdMonitorValue> getAdMonitorValues() {
        return adMonitorValues;
    }

    protected void setAdMonitorValues(ArrayList<AdMonitorValue> adMonitorValues) {
        this.adMonitorValues = adMonitorValues;
    }

    protected long getExpireTime() {
        return expire_time;
    }

    protected void setExpireTime(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    protected void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    protected void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    protected int getStyle() {
        return style;
    }

    protected void setStyle(int style) {
        this.style = style;
    }

    public String getContent() {
        return content;
    }

    protected void setContent(String content) {
        this.content = content;
    }

    protected String getDownloadUrl() {
        return downloadUrl;
    }

    protected void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    protected int getDuration() {
        return duration;
    }

    protected void setDuration(int duration) {
        this.duration = duration;
    }

    protected String getBackgroundImageUrl() {
        return background_image_url;
    }

    protected void setBackgroundImageUrl(String background_image_url) {
        this.background_image_url = background_image_url;
    }

    protected String getImageUrl() {
        return image_url;
    }

    protected void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    protected String getAdu() {
        return adu;
    }

    protected void setAdu(String adu) {
        this.adu = adu;
    }

    protected String getMD5() {
        return md5;
    }

    protected void setMD5(String md5) {
        this.md5 = md5;
    }

    /**
     * hasCache uses this as the base name of the cached file, appending .mp4 to it.
     */
    protected String getFileName() {
        return fileName;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    /**
     * Milliseconds are divided by 1000 to match the seconds stored in expire_time; for example,
     * expire_time 1000 with a current time of 1500 seconds gives true, while an expire_time equal
     * to the current second gives false.
     */
    protected boolean isExpired() {
        return getExpireTime() < System.currentTimeMillis() / 1000L;
    }

    /**
     * Styles 30, 31 and 32 form this group, and isVideo, isImage and isGif split them into video,
     * image and gif.
     */
    public boolean isPeacock() {
        return style == 30 ||
                style == 31 ||
                style == 32;
    }

    /**
     * Styles 40 and 41 form this group; 40 counts as video and 41 as image, and no style in it is
     * gif.
     */
    public boolean isInformationFlow() {
        return style == 40 ||
                style == 41;
    }

    public boolean isVideo(){
        return style == 30 ||
                style == 40 ;
    }

    public boolean isImage(){
        return style == 31 ||
                style == 41 ;
    }

    public boolean isGif(){
        return style == 32;
    }

    /**
     * Style 50 belongs to neither group, so hasCache returns false for it without touching the
     * disk.
     */
    public boolean isTablePlaque(){
        return style == 50;
    }

    protected boolean hasCache() {
        // The directory depends on which style group matched, so both groups can keep files with
        // the same name apart.
        File downloadDirectory;
        if (this.isPeacock())
            downloadDirectory = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
        else
            if (this.isInformationFlow()) {
                downloadDirectory = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
            } else {
                return false;
            }

        // A missing directory is created here with mkdir, which makes only the last path level;
        // its result is not checked, and the file check below still runs.
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdir();
        }

        // Only whether the file exists is tested, and the .mp4 suffix is added for every style
        // that reaches this point.
        final File destFileName = new File(downloadDirectory, getFileName() + ".mp4");
        return destFileName.exists();
    }

    /**
     * A non-empty video_url always wins; when it is empty the image_url is returned, and that can
     * be empty too.
     */
    protected String getCreativeUrl() {
        return video_url.isEmpty() ?
                image_url : video_url;
    }
}
