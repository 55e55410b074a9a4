/*
 * Wraps the chosen PostCategory in an immutable object, set once by the constructor and read
 * through its getter.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.ui.post.category.PostCategory;

/**
 * 选中发布分类事件
 */
public class EventOnSelectPostCategory {
    private final PostCategory postCategory;

    public EventOnSelectPostCategory(PostCategory postCategory) {
        this.postCategory = postCategory;
    }

    public PostCategory getPostCategory() {
        return postCategory;
    }
}
