/*
 * Reflection helper that calls annotated methods for HttpHandler and turns each reflection failure
 * into an unchecked exception.
 */
package com.talnodex.cloudfarmer.network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetUtil {
    private NetUtil(){

    }

    static Object invoke(Object reqCreater, Method target, Object... objs) {

        // getMethods results are already public, but this also lets public methods declared in
        // non-public classes be called.
        target.setAccessible(true);    //设置私有访问权限
        try {
            // An exception thrown by the called method arrives wrapped in
            // InvocationTargetException and is rethrown as a RuntimeException with that cause.
            return target.invoke(reqCreater, objs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("注解方法请设为public", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException("方法参数错误，请检查：懒加载请求没有参数，接收者有一个参数但是请保证正确", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("方法抛错。", e);
        }

    }
}
