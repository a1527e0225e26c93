/*
 * Holds the product-list reply: MessageCode's code and message, plus a list of product items. Each
 * item carries a platform id and name, a description, the lower and upper borrowing limits, an
 * icon address and a product page address. All values are read-only through getters.
 */
package com.zendetro.jxgj.system.response;

import java.util.List;

/**
 * 产品列表返回
 */
public class ProductResponse extends MessageCode {

    private List<ProductItem> data;

    public List<ProductItem> getData() {
        return data;
    }

    /**
     * minLimit and maxLimit are Strings, as in ProductRequest. Any numeric comparison or sorting
     * needs the caller to parse them first.
     */
    public static class ProductItem {

        /** 平台编号 */
        private long platformId;

        /** 平台名称 */
        private String platformName;

        /** 描述 */
        private String describeContent;

        /** 最小可借金额 */
        private String minLimit;

        /** 最大可借金额 */
        private String maxLimit;

        /** 图标地址 */
        private String ico;

        /** 产品页面地址 */
        private String url;

        public long getPlatformId() {
            return platformId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getDescribeContent() {
            return describeContent;
        }

        public String getMinLimit() {
            return minLimit;
        }

        public String getMaxLimit() {
            return maxLimit;
        }

        public String getIco() {
            return ico;
        }

        public String getUrl() {
            return url;
        }
    }
}
