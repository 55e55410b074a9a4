/*
 * Carries one sent location as five strings, filled either through the full constructor or through
 * the no-arg constructor and setters; nothing is parsed or checked, so coordinates stay text
 * exactly as given.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A sent location: coordinates, name, address and map image.
 */
public class LocationContent {
    /**
     * Latitude and longitude are kept as strings, so a value like "39.9" is never rounded or
     * range-checked here.
     */
    private String latitude;
    private String longitude;
    private String locationName;
    private String locationAddress;
    private String mapImage;

    public LocationContent() {
    }

    /**
     * Arguments are all strings in the order latitude, longitude, name, address, map image;
     * swapping two still compiles, so callers must keep this order.
     */
    public LocationContent(String latitude, String longitude, String locationName, String locationAddress, String mapImage) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.mapImage = mapImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }
}
