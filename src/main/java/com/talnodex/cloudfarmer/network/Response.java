package com.talnodex.cloudfarmer.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释的Response 用于在方法里注释
 * 此注释确定一个请求的处理
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Response {

    /**
     * 请求的动作
     */
    String value();

    /**
     * 处理的线程，默认是ui线程
     */
    ResponseInvokThread thread() default ResponseInvokThread.UI_THREAD;
}
