/*
 * Keeps the filter menu's current choice in one shared object. instance() creates it on the first
 * call and returns that same object on every later call. clear() puts it back to the state a new
 * instance has: position 0 and both texts null.
 */
package com.zendetro.jxgj.ui.Bean;

/**
 * 筛选菜单当前的选择，全局一份
 */
public class FilterUrl {

    private static FilterUrl filterUrl;

    /** 选择所在的菜单位置：0 金额，1 期限 */
    public int position;

    /** 选中项的标题 */
    public String positionTitle;

    /** 选中项的文字 */
    private String singleGridPosition;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (filterUrl == null) {
            filterUrl = new FilterUrl();
        }
        return filterUrl;
    }

    public String getSingleGridPosition() {
        return singleGridPosition;
    }

    public void setSingleGridPosition(String singleGridPosition) {
        this.singleGridPosition = singleGridPosition;
    }

    public void clear() {
        position = 0;
        positionTitle = null;
        singleGridPosition = null;
    }
}
