package com.dalritra.android.util;

public class PageModel {

    private long start = 0;
    private long limit = 100;
    private long totalCount = 0;
    /**
     * pageCount is the last valid zero-based page index, not the number of pages.
     */
    private long pageCount = 0;//最大页数=总页数-1
    private long nowPage = 0;//当前页数 初始为0
    private int defCount = 0;

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
        // With totalCount 250 and limit 100, (349)/100-1 = 2, so the pages are 0, 1 and 2.
        pageCount = (totalCount + limit - 1) / limit - 1;
        //只允许初始化时调用
        start = 0;
    }

    public boolean hasNext() {
        // True only while nowPage is below pageCount, that is, before the last page.
        return nowPage < pageCount;
    }

    public void nextPage() {
        if (nowPage >= pageCount) {
            //超出预定数量的不会加载
            nowPage = pageCount;
            return;
        }
        nowPage++;
        // start is the row offset of the page; page 2 with limit 100 gives start 200.
        start = nowPage * limit;
    }

    public void privPage() {
        if (nowPage <= 0) {
            nowPage = 0;
            return;
        }
        nowPage--;
        start = nowPage * limit;
    }

    public long getStart() {
        return start;
    }

    public long getLimit() {
        return limit;
    }

    public long getTotalCount() {
        return totalCount;
    }

    /**
     * 返回默认显示的数量
     * 
     * @return
     */
    public int getDefCount() {

        return defCount;
    }

    public void setDefCount(int count) {
        defCount = count;
    }

}
