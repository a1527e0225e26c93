/*
 * Pairs a home-page icon's image resource with its zone number. Both values are fixed at
 * construction and can only be read after that.
 */
package com.zendetro.jxgj.ui.Bean;

/**
 * 首页中部图标
 */
public class MiddleItem {

    /** 图标资源 */
    private int img;

    /** 专区编号 */
    private int number;

    public MiddleItem(int img, int number) {
        this.img = img;
        this.number = number;
    }

    public int getImg() {
        return img;
    }

    public int getNumber() {
        return number;
    }
}
