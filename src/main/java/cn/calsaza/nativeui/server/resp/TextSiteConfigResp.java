/*
 * Holds the site-supplied display texts, one String field for each text. Each is parsed from JSON
 * and read through a getter that returns it unchanged. No field has @SerializedName, so each JSON
 * key comes from the field name under the Gson naming policy in use. Renaming a field therefore
 * changes the key it is read from.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * The site's display texts (site config part of the site texts); a null text leaves the app's own.
 */
public class TextSiteConfigResp {
    /**
     * Fields are in alphabetical order; a missing key leaves the field null.
     */
    private String textAd;
    private String textAddFriend;
    private String textAddFriendFailed;
    private String textAddFriendSuccess;
    private String textAgree;
    private String textAlbum;
    private String textApplyAddFriend;
    private String textApplyMsg;
    /**
     * Permission texts: camera here, then location, record and write storage below; they go with
     * the matching runtime permission requests.
     */
    private String textCameraPermission;
    private String textCancel;
    private String textCapture;
    private String textCaptureAndShot;
    private String textChooseAlbumStyle;
    private String textConcern;
    private String textFile;
    private String textGoSpecific;
    private String textHasConcern;
    private String textHasSaveImageToAlbum;
    private String textImage;
    private String textInUploadVideo;
    private String textLocation;
    private String textLocationPermission;
    private String textNoData;
    private String textPostCategory;
    private String textRecommendFriend;
    private String textRecord;
    /**
     * The name is kept as spelled, because the field name is what decides the JSON key it reads.
     */
    private String textRecordPermisson;
    private String textSaveImage;
    private String textSearch;
    private String textSearchFriend;
    private String textSearchHint;
    private String textSendToSomeOne;
    private String textSticky;
    private String textTap;
    private String textTapAndSpeak;
    private String textTypeSomething;
    private String textVideoTooLarge;
    private String textWriteStoragePermission;

    /**
     * Getters return the raw value, null included; the fallback to the app's own text is left to
     * the caller.
     */
    public String getTextAd() {
        return textAd;
    }

    public String getTextAddFriend() {
        return textAddFriend;
    }

    public String getTextAddFriendFailed() {
        return textAddFriendFailed;
    }

    public String getTextAddFriendSuccess() {
        return textAddFriendSuccess;
    }

    public String getTextAgree() {
        return textAgree;
    }

    public String getTextAlbum() {
        return textAlbum;
    }

    public String getTextApplyAddFriend() {
        return textApplyAddFriend;
    }

    public String getTextApplyMsg() {
        return textApplyMsg;
    }

    public String getTextCameraPermission() {
        return textCameraPermission;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public String getTextCapture() {
        return textCapture;
    }

    public String getTextCaptureAndShot() {
        return textCaptureAndShot;
    }

    public String getTextChooseAlbumStyle() {
        return textChooseAlbumStyle;
    }

    public String getTextConcern() {
        return textConcern;
    }

    public String getTextFile() {
        return textFile;
    }

    public String getTextGoSpecific() {
        return textGoSpecific;
    }

    public String getTextHasConcern() {
        return textHasConcern;
    }

    public String getTextHasSaveImageToAlbum() {
        return textHasSaveImageToAlbum;
    }

    public String getTextImage() {
        return textImage;
    }

    public String getTextInUploadVideo() {
        return textInUploadVideo;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextLocationPermission() {
        return textLocationPermission;
    }

    public String getTextNoData() {
        return textNoData;
    }

    public String getTextPostCategory() {
        return textPostCategory;
    }

    public String getTextRecommendFriend() {
        return textRecommendFriend;
    }

    public String getTextRecord() {
        return textRecord;
    }

    public String getTextRecordPermisson() {
        return textRecordPermisson;
    }

    public String getTextSaveImage() {
        return textSaveImage;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public String getTextSearchFriend() {
        return textSearchFriend;
    }

    public String getTextSearchHint() {
        return textSearchHint;
    }

    public String getTextSendToSomeOne() {
        return textSendToSomeOne;
    }

    public String getTextSticky() {
        return textSticky;
    }

    public String getTextTap() {
        return textTap;
    }

    public String getTextTapAndSpeak() {
        return textTapAndSpeak;
    }

    public String getTextTypeSomething() {
        return textTypeSomething;
    }

    public String getTextVideoTooLarge() {
        return textVideoTooLarge;
    }

    public String getTextWriteStoragePermission() {
        return textWriteStoragePermission;
    }
}
