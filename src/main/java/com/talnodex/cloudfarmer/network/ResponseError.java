package com.talnodex.cloudfarmer.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释错误的异常处理
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResponseError {
    /**请求的动作*/
    String value();
    /**错误处理的线程*/
    ResponseInvokThread thread() default ResponseInvokThread.UI_THREAD;
}
