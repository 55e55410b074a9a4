package cn.calsaza.nativeui.server.resp;

/**
 * Paging of a list: the page returned and the number of pages.
 */
public class PageInfoResp {
    /**
     * Both read as 0 if missing; there is another page while currentPage is below totalPage.
     */
    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
