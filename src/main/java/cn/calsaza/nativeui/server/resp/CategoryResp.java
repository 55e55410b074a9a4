package cn.calsaza.nativeui.server.resp;

/**
 * One post category as the site lists it.
 */
public class CategoryResp {
    /**
     * An int here, while NewsCategoryResp keeps its id as a String.
     */
    private int categoryId;
    private String typeName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTypeName() {
        return typeName;
    }
}
