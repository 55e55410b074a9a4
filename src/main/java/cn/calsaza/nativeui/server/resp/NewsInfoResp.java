/*
 * Holds one news item of any kind in one flat object, so a single list can mix articles, videos,
 * photo sets, short videos and ads. Which fields are filled depends on the item; the rest stay
 * null, false or 0. It has getters only, so values come from parsing.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * A news item as the site lists it (article, video, photo set, short video or ad).
 */
public class NewsInfoResp {
    private String id;
    private String title;
    private String description;
    private String source;
    /**
     * The kind is kept as a String, not an enum, so an unknown kind still parses.
     */
    private String type;
    private String publishDate;
    private String singleImageUrl;
    /**
     * Stays null rather than empty when the key is missing, so check for null before using its
     * size.
     */
    private List<String> groupImgUrls;
    /**
     * Counts such as viewNum, imageNum and commentNum are Strings and are shown as the server sent
     * them; only upNum is an int.
     */
    private String viewNum;
    /**
     * A missing key leaves it false, the same as an explicit false.
     */
    private boolean showLargeImage;
    private String url;
    private String videoDuration;
    private String videoUrl;
    private String imageNum;
    private String commentNum;
    private String uploader;
    /**
     * upNum and zan both stay 0 and false when absent, as in lists that do not carry like data.
     */
    private int upNum;
    private boolean zan;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSingleImageUrl() {
        return singleImageUrl;
    }

    public List<String> getGroupImgUrls() {
        return groupImgUrls;
    }

    public String getViewNum() {
        return viewNum;
    }

    public boolean isShowLargeImage() {
        return showLargeImage;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageNum() {
        return imageNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getUploader() {
        return uploader;
    }

    public int getUpNum() {
        return upNum;
    }

    public boolean isZan() {
        return zan;
    }
}
