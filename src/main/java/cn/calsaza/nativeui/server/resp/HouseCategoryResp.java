package cn.calsaza.nativeui.server.resp;

import cn.calsaza.uikit.model.HouseCategory;

import java.util.List;

/**
 * The house categories of a city (by area, price and room type), each with the link of its full list.
 */
public class HouseCategoryResp {
    /**
     * Each list pairs with the link field of the same prefix, for example area with areaMore and
     * price with priceMore.
     */
    private List<HouseCategory> area;
    private List<HouseCategory> price;
    private List<HouseCategory> roomType;
    /**
     * Links to the full lists; null when the server sends none.
     */
    private String areaMore;
    private String priceMore;
    private String roomTypeMore;

    public List<HouseCategory> getArea() {
        return area;
    }

    public List<HouseCategory> getPrice() {
        return price;
    }

    public List<HouseCategory> getRoomType() {
        return roomType;
    }

    public String getAreaMore() {
        return areaMore;
    }

    public String getPriceMore() {
        return priceMore;
    }

    public String getRoomTypeMore() {
        return roomTypeMore;
    }
}
