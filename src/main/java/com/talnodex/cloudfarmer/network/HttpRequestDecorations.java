/*
 * Hooks that HttpHandler calls before executing a request and after building a result; returning
 * true means the hook handled it.
 */
package com.talnodex.cloudfarmer.network;

import java.io.IOException;

public interface HttpRequestDecorations {

    boolean decorateHttpRequest(HttpHandler httpHandler) throws IOException;

    /**
     * 返回object类型的，可以直接解析就行
     * */
    boolean decorateHttpResponse(HttpHandler httpHandler, Object result) throws IOException;
}
