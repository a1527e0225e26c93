/*
 * Carries the product-list query as String fields set through setters. When the object is handed
 * to ApiRequester.post, Gson serializes these private fields into the JSON body.
 */
package com.zendetro.jxgj.system.request;

/**
 * 产品列表请求
 */
public class ProductRequest extends BaseRequest {

    /** 页码，从1开始 */
    private String startPos;

    /** 每页条数 */
    private String amount;

    /** 产品专区类型 */
    private String type;

    /** 最小可借金额 */
    private String minLimit;

    /** 最大可借金额 */
    private String maxLimit;

    /** 借款期限（天） */
    private String term;

    /**
     * service goes to BaseRequest. Fields never set stay null, and by default Gson leaves null
     * fields out of the JSON.
     */
    public ProductRequest(String service) {
        super(service);
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
