/*
 * A checked throwable that HttpHandler raises when the receiver or the lazy creator is gone, or
 * when the creator returns null; run catches it and ends the request without a callback.
 */
package com.talnodex.cloudfarmer.network;

/**
 * http没有找到对象的异常
 */
public class NotFoundObjError extends Throwable {


    private static final long serialVersionUID = 1L;

    public NotFoundObjError() {

    }

    public NotFoundObjError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);

    }

    public NotFoundObjError(String detailMessage) {
        super(detailMessage);

    }

    public NotFoundObjError(Throwable throwable) {
        super(throwable);

    }
}
