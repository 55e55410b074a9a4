package cn.calsaza.uikit.model;

/**
 * A rent notice: a home offered for rent, or a search for one.
 */
public class EstateRentInfo {
    public static final int TYPE_SEARCH = 1;

    /**
     * No setters or constructor arguments; every field starts null or 0 until filled.
     */
    private String title;
    /**
     * price is a String, shown as received, not computed.
     */
    private String price;
    /**
     * TYPE_SEARCH for a search for a home to rent, else a home offered.
     */
    private int type;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
