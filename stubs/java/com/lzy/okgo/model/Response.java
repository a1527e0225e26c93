// Stand-in for OkGo's response holder (com.lzy.okgo.model.Response): carries the body of a reply.
package com.lzy.okgo.model;

/**
 * One reply; the body is read with body().
 */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    /** 响应体 */
    public T body() {
        return body;
    }
}
