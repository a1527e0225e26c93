/*
 * Holds a banner reply: the result code and message inherited from MessageCode, plus a list of
 * items that each carry an image address, a target address and a platform id. The fields have no
 * setters, so their values come only from deserialization.
 */
package com.zendetro.jxgj.system.response;

import java.util.List;

/**
 * 轮播图返回
 */
public class BannerResponse extends MessageCode {

    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }

    public static class BannerItem {

        /** 图片地址 */
        private String pic_url;

        /** 点击打开的地址 */
        private String url;

        /** 平台编号 */
        private long platform_id;

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }

        public long getPlatform_id() {
            return platform_id;
        }
    }
}
