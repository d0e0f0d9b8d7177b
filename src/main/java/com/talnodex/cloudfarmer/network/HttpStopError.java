/*
 * A checked throwable outside the Exception hierarchy, used to end a request after stop();
 * HttpHandler.run catches it and makes no callback.
 */
package com.talnodex.cloudfarmer.network;

/**
 * http停止异常
 */
public class HttpStopError extends Throwable {


    private static final long serialVersionUID = 1L;

    public HttpStopError() {

    }

    public HttpStopError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);

    }

    public HttpStopError(String detailMessage) {
        super(detailMessage);

    }

    public HttpStopError(Throwable throwable) {
        super(throwable);

    }
}
