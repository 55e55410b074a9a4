/*
 * Carries a location message for the chat: coordinates, place name, address and map image are all
 * fixed at construction, while the avatar can be swapped later through setAvatar. getContentType
 * returns LOCATION for every instance.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A location row: coordinates, name, address and map image.
 */
public class LocationChatContent implements ChatContent {
    private String avatar;
    /**
     * The coordinates are kept as the strings received; nothing here parses or range-checks them,
     * so a caller that needs numbers must convert them and handle bad input itself.
     */
    private final String latitude;
    private final String longitude;
    private final String locationName;
    private final String locationAddress;
    private final String mapImage;

    public LocationChatContent(String avatar, String latitude, String longitude, String locationName, String locationAddress, String mapImage) {
        this.avatar = avatar;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.mapImage = mapImage;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LOCATION;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }
}
