/*
 * One category node: an id, a display name, a selection flag that FirstCategoryAdapter sets on
 * tap, and its child categories. The child list starts empty, so a new node can be iterated
 * without a null check.
 */
package cn.calsaza.uikit.ui.post.category;

import java.util.ArrayList;
import java.util.List;

/**
 * A post category on the category screen: a first-level one holds its second-level ones.
 */
public class PostCategory {
    private int categoryId;
    private String categoryName;
    private boolean select;
    private List<PostCategory> lowerCategoryList = new ArrayList<>();

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<PostCategory> getLowerCategoryList() {
        return lowerCategoryList;
    }

    /**
     * Replaces the list reference itself, and the adapter iterates whatever list is set here.
     */
    public void setLowerCategoryList(List<PostCategory> lowerCategoryList) {
        this.lowerCategoryList = lowerCategoryList;
    }
}
