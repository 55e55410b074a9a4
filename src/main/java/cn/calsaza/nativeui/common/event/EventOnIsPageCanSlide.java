package cn.calsaza.nativeui.common.event;

/**
 * Tells a pager whether its pages may be swiped.
 */
public class EventOnIsPageCanSlide {
    /**
     * Fixed at construction; post a new event to change it.
     */
    private final boolean pageCanSlide;

    public EventOnIsPageCanSlide(boolean pageCanSlide) {
        this.pageCanSlide = pageCanSlide;
    }

    public boolean isPageCanSlide() {
        return pageCanSlide;
    }
}
