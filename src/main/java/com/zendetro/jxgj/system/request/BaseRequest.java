/*
 * Common request body fields: the name of the called service and a source that defaults to "1".
 */
package com.zendetro.jxgj.system.request;

public class BaseRequest {

    /** 接口业务名 */
    public String service;

    /** 来源 */
    public String source = "1";

    public BaseRequest(String service) {
        this.service = service;
    }
}
