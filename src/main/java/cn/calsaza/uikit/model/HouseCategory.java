package cn.calsaza.uikit.model;

/**
 * One house category (an area, price or room-type range) and the link of its listings.
 */
public class HouseCategory {
    /**
     * No setters; both fields stay null until filled.
     */
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
