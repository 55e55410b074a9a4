/*
 * A mutable news-list row filled through setters. getNewsType works out the int row type each time
 * it is called, from the ad flag, the video url, the large-image flag and the group image count;
 * no row type is stored. groupImages starts as an empty list, and setGroupImages replaces null
 * with a new empty list. The String type field is separate from the int row type.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A news list row. Its row type (getNewsType) follows from what the item carries.
 */
public class NewsInfo {
    /**
     * Values returned by getNewsType: 10 and 11 for ads, 22 to 25 for other rows. They are all
     * distinct, so callers can switch on them.
     */
    public static final int TYPE_SINGLE_IMAGE_AD = 10;
    public static final int TYPE_MULTI_IMAGE_AD = 11;
    public static final int TYPE_NORMAL_IMAGE = 22;
    public static final int TYPE_MULTI_IMAGE = 23;
    public static final int TYPE_LARGE_IMAGE = 24;
    public static final int TYPE_VIDEO = 25;

    private String id;
    private boolean top;
    /**
     * No getter; within this class it is read only by getNewsType, where it takes precedence over
     * every other flag.
     */
    private boolean ad;
    private String title;
    private String description;
    private String source;
    private String type;
    private String publishDate;
    private String imageUrl;
    private List<String> groupImages = new ArrayList<>();
    private String viewNum;
    /**
     * Read only by getNewsType, where it ranks below the ad flag and the video url.
     */
    private boolean largeImage;
    private String url;
    private String videoDuration;
    private String videoUrl;
    private String imageNum;
    private String commentNum;
    private String uploader;
    private String uploaderAvatar;
    /**
     * upNum and up are independent: setUp leaves the count as it is.
     */
    private int upNum;
    private boolean up;

    /**
     * An ad is a multi-image ad with two images or more, else a single-image ad; other items are
     * a video when they have a video url, then a large image, then three images (two or more
     * group images), else a normal image row.
     */
    public int getNewsType() {
        // The ad flag wins over everything else: an ad with a video url and two images is still
        // TYPE_MULTI_IMAGE_AD (11).
        if (ad) {
            return groupImages.size() > 1 ? TYPE_MULTI_IMAGE_AD : TYPE_SINGLE_IMAGE_AD;
        }
        // A null or empty videoUrl falls through to the image checks.
        if (!TextUtils.isEmpty(videoUrl)) {
            return TYPE_VIDEO;
        }
        // A non-ad item with largeImage set and no video is TYPE_LARGE_IMAGE (24), whatever its
        // image count.
        if (largeImage) {
            return TYPE_LARGE_IMAGE;
        }
        // Example: a non-ad item with no video, not large, and three group images gives 3 > 1, so
        // TYPE_MULTI_IMAGE (23); with one or zero images it is TYPE_NORMAL_IMAGE (22).
        return groupImages.size() > 1 ? TYPE_MULTI_IMAGE : TYPE_NORMAL_IMAGE;
    }

    /**
     * Never null: a null list is kept as an empty one.
     */
    public List<String> getGroupImgList() {
        // Returns the live list, so a caller's edits change this item and can change its row type.
        return groupImages;
    }

    public void setGroupImages(List<String> groupImages) {
        // A non-null list is kept by reference, not copied.
        this.groupImages = groupImages == null ? new ArrayList<>() : groupImages;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public void setLargeImage(boolean largeImage) {
        this.largeImage = largeImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageNum() {
        return imageNum;
    }

    public void setImageNum(String imageNum) {
        this.imageNum = imageNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getUploaderAvatar() {
        return uploaderAvatar;
    }

    public void setUploaderAvatar(String uploaderAvatar) {
        this.uploaderAvatar = uploaderAvatar;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
