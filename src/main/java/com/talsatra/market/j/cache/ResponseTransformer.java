/*
 * Converts a response body's text into the object that FileCacheRequest delivers.
 */
package com.talsatra.market.j.cache;

public interface ResponseTransformer {

    /**
     * 从网络返回的json转为想要的对象
     */
    public Object parse(String json);

}
