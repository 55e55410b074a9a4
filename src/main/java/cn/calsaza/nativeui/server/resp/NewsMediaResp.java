package cn.calsaza.nativeui.server.resp;

/**
 * A media (news account): its page, avatar, profile and the user's follow state (0 not followed,
 * 1 followed, 2 no follow button).
 */
public class NewsMediaResp {
    private String id;
    private String name;
    private String avatar;
    private String profile;
    private String url;
    /**
     * A missing field reads as 0, which means not followed.
     */
    private int followType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfile() {
        return profile;
    }

    public String getUrl() {
        return url;
    }

    public int getFollowType() {
        return followType;
    }

    /**
     * The only setter here. It lets a shown item's follow state change in place without fetching
     * the list again.
     */
    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
