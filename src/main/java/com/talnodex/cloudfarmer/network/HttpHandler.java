/*
 * Runs one HTTP request and hands its result to a receiver object by reflection, finding each
 * method by the action string in its annotation. Each constructor takes the next key and registers
 * the handler, so stop(key) can flag it, and run unregisters it at the end. run gets the request
 * object, either directly or from the creator's @Request method, maps it to an HttpRequest, and
 * then either lets a decorator take over or executes the request itself. It checks the status,
 * converts the body according to the @Response method's parameter type and calls that method. IO,
 * state and argument failures go to the @ResponseError method, then to @Response with null.
 */
package com.talnodex.cloudfarmer.network;

import android.app.Application;
import android.os.Debug;
import android.util.Log;

import com.talnodex.cloudfarmer.network.httpMethod.HttpGet;
import com.talnodex.cloudfarmer.network.httpMethod.HttpPost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * http网络请求处理类，线程类
 */
public class HttpHandler implements Runnable, HttpContent {


    /**
     * Live handlers by key, so the static stop(key) can find one; entries are added in the
     * constructor and removed when run finishes.
     */
    private static final ConcurrentHashMap<Long, HttpHandler> runnables = new ConcurrentHashMap<Long, HttpHandler>();
    /**
     * Next key to hand out, starting at 0; it is only read and bumped inside
     * synchronized(HttpHandler.class), so concurrent constructors get distinct keys.
     */
    private static long handlerIncrease = 0;//http自增长id，为了分类管理链接

    /**
     * responseType反射构建class的字典
     * */
    private static final Map<Class<?>, ResponseHandler> responseMap = new ConcurrentHashMap<Class<?>, ResponseHandler>();

    /**
     * httpUirBase反射构建class的字典
     */
    private static final Map<Class<?>, HttpRequestCreater> createrMap = new ConcurrentHashMap<Class<?>, HttpRequestCreater>();

    /**
     * Decorators keyed by request class, filled through addRequestDecorator and looked up like
     * createrMap by walking from the request object's class up through its superclasses.
     */
    private static final Map<Class<?>, HttpRequestDecorations> requestDecortionsMap = new HashMap<Class<?>, HttpRequestDecorations>();

    /**
     * 加入所有的容器
     * */
    static {
        // One ResponseType instance serves the three default receiver parameter types; any other
        // type needs addResponseHandler, since lookup is by exact class.
        ResponseType responseType = new ResponseType();
        responseMap.put(String.class, responseType);
        responseMap.put(File.class, responseType);
        responseMap.put(InputStream.class, responseType);

        // Request objects that already are an HttpGet or an HttpPost are used as they are;
        // subclasses reach these entries through the superclass walk in getHttpUriRequest.
        createrMap.put(HttpGet.class, new HttpRequestCreater() {
            @Override
            public HttpRequest createRequest(Object object, Class<?> objClass) {
                return (HttpGet) object;
            }
        });

        createrMap.put(HttpPost.class, new HttpRequestCreater() {
            @Override
            public HttpRequest createRequest(Object object, Class<?> objClass) {
                return (HttpPost) object;
            }
        });

        // A bare String is taken as a URL for a GET; a malformed one becomes an
        // IllegalArgumentException, which run catches and reports through responseException.
        createrMap.put(String.class, new HttpRequestCreater() {
            @Override
            public HttpRequest createRequest(Object object, Class<?> objClass) {
                String url = (String) object;
                try {
                    HttpGet get = new HttpGet(url);
                    return get;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("url 不正确");
                }
            }
        });

    }

    /**
     * Soft references let the receiver and the creator be collected under memory pressure; any
     * get() may then return null, which ends the request without a callback.
     */
    SoftReference<Object> responseReciver;//接受返回值的对象
    String strAction;//动作的action
    Object requestObj;//请求参数
    SoftReference<Object> requestCreater;//请求容器，里面有@Request注释方法，懒加载获取请求参数，去requestObj
    long key;//http的key，可以用于网络请求的终止。设置为自增长。
    /**
     * Set from other threads through stop() and read by the worker thread, so volatile makes the
     * change visible; run checks it before the request and again after the server answers.
     */
    volatile boolean stop = false;//终止网络请求

    private Application app;
    private HttpResponse response;
    private HttpRequest request;

    /**
     * 构造函数
     * */
    HttpHandler(Application app, Object req, Object responseReciver, String strAction) {
        super();
        this.app = app;
        this.responseReciver = new SoftReference<Object>(responseReciver);

        if (strAction == null) {
            throw new NullPointerException();
        }

        this.requestObj = req;

        this.strAction = strAction;

        // Registration is the last step, so a null action throws before a key is taken or an entry
        // is added to runnables.
        addRunable();

    }

    /**
     * 懒加载的网络请求，这里处理比较麻烦。需要对requestCreater进行反射方法遍历，实例化出来requestObj
     */
    HttpHandler(Application app, String action, Object requestCreater, Object responseReciver) {
        super();
        this.app = app;
        this.requestCreater = new SoftReference<Object>(requestCreater);
        this.responseReciver = new SoftReference<Object>(responseReciver);
        if (action == null) {
            throw new NullPointerException();
        }
        // A null requestObj is what tells run to fetch the request object from requestCreater.
        this.requestObj = null;
        this.strAction = action;

        addRunable();

    }

    /**
     * 结束http请求
     */
    static void stop(long key) {
        // Unknown or finished keys are ignored, because run removes its entry when it ends.
        HttpHandler httpHandler = runnables.get(key);
        if (httpHandler != null) {
            httpHandler.stop();
        }
    }

    private void addRunable() {
        synchronized (HttpHandler.class) {
            // Post-increment: the first handler gets key 0, the next gets 1, and so on.
            key = handlerIncrease++;
        }

        runnables.put(key, this);
    }

    /**
     * 结束http请求
     */
    void stop() {
        // Only sets a flag and does not interrupt a call already under way; run notices it before
        // starting or after request() returns.
        this.stop = true;
    }

    private void removeRunable() {

        // The two-argument remove drops the entry only if it still maps to this handler.
        runnables.remove(key, this);

    }

    @Override
    public void run() {


        try {

            // A handler stopped before its thread started exits here without building or sending
            // anything; the outer catch takes HttpStopError, so no receiver method is called.
            if (stop) {
                Log.d("network","线程被终止");
                throw new HttpStopError();
            }

            if (requestObj == null) {
                //说明是懒加载的
                Object reqCreater = requestCreater.get();

                // The creator is held softly, so it may be gone by the time the pool runs this
                // task.
                if (reqCreater == null) {
                    Log.d("network","没有请求参数接收到。请求终止。");
                    throw new NotFoundObjError("没有请求参数接收到。请求终止。");
                }

                // Stored back into the field, so decorators and getRequestObj see the built
                // object.
                requestObj = getRequestObject(reqCreater);
                if (requestObj == null) {
                    Log.d("network","没有请求参数接收到。请求终止。");
                    throw new NotFoundObjError("没有请求参数接收到。请求终止。");
                }
            }

            // Cleared so the finally block below only closes a response made or stored during this
            // run.
            response = null;
            request = null;

            try {

                // Chosen by the request object's runtime class, walking up through superclasses;
                // for example, a String URL yields a new HttpGet.
                request = getHttpUriRequest(requestObj.getClass());
                //对request进行装饰
                boolean isDecorated = decoratHttpRequest(requestObj.getClass());
                if (!isDecorated) {
                    //执行网络请求
                    response = request.request();
                    // Checked again because stop() may have been called while request() was
                    // blocking; the stream is closed and no callback is made.
                    if (stop) {
                        Log.d("network", "线程被终止");
                        response.getInputStream().close();
                        throw new HttpStopError();
                    }

                    // Only 200 and 206 count as success; any other code, for example 404, becomes
                    // an IOException that is reported through responseException.
                    if (response.getResponseCode() != 200
                            && response.getResponseCode() != 206) {
                        throw new IOException("httpcode 为" + response.getResponseCode());
                    }

                    responseHttp();
                }


            }catch(IllegalStateException e) {
                // Only these three types reach the receiver's error path; HttpStopError and
                // NotFoundObjError pass through to the outer catch, which ends the task without a
                // callback.
                e.printStackTrace();
                responseException(e);
            }catch(IllegalArgumentException e) {
                e.printStackTrace();
                responseException(e);
            }catch(IOException e) {
                e.printStackTrace();
                responseException(e);
            }finally {
                try{
                    // Closing disconnects the connection, and it happens on every path through the
                    // try, including stop and error exits.
                    if (response != null) {
                        response.close();
                    }
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }catch(HttpStopError e) {
            // Stop and missing-object exits are expected outcomes, so their trace is printed only
            // when a debugger is attached.
            if (Debug.isDebuggerConnected()) {
                e.printStackTrace();
            }
        }catch(NotFoundObjError e) {
            if (Debug.isDebuggerConnected()) {
                e.printStackTrace();
            }
        }finally {
            removeRunable();
        }

    }
    /**
     * 返回网络请求
     * */
    public void responseHttp() throws NotFoundObjError, IOException, HttpStopError {
        // If the receiver has been collected, the body is never converted and the task ends
        // through the outer catch.
        Object res = responseReciver.get();

        if (res == null) {
           Log.d("network","没有返回接收到。请求终止。");

            throw new NotFoundObjError("没有返回接收到。请求终止");
        }

        // Throws a RuntimeException when the receiver has no public @Response method for this
        // action.
        Method responseMethod = getResponseMethod(res);
        Response responseAnnotation =  responseMethod.getAnnotation(Response.class);
        Class<?>[] paramTypes = responseMethod.getParameterTypes();
        // The single parameter's class picks both the ResponseHandler and what the method
        // receives; for example, a String parameter is served by the ResponseType handler.
        if (paramTypes.length != 1) {
            throw new RuntimeException("方法参数错误，接收者有且只有一个参数");
        }

        Class<?> responseClass = paramTypes[0];
        //根据参数类型构建返回对象
        Object responseObject = responseObject(response, responseClass);

        // The decorator for the request class sees the built result first; if it returns true, it
        // has consumed the result and the receiver method is not called.
        boolean handled = decoratHttpResponse(requestObj.getClass(), responseObject);

        if(!handled){
            //反射执行方法
            invokeResponse(responseMethod, responseAnnotation, responseObject);
        }
    }

    private void responseException(Exception e) {
        Object res = responseReciver.get();

        if (res == null) {
            Log.d("network", "没有返回接收到。错误处理终止。");
        }else{

            // Looked up first, so a receiver with no @Response method for the action throws here
            // before any error method runs.
            Method responseMethod = getResponseMethod(res);
            Method exceptionMethod = getExceptionMethod(res);

            if(exceptionMethod!=null){
                ResponseError errorAnnotation =  exceptionMethod.getAnnotation(ResponseError.class);
                //反射性执行方法
                invokeException(exceptionMethod, errorAnnotation, e);
            }

            Response responseAnnotation =  responseMethod.getAnnotation(Response.class);
            //反射性执行方法
            invokeResponse(responseMethod, responseAnnotation, null);

        }
    }

    private Method getExceptionMethod(Object res) {
        if (res == null) {
            return null;
        }

        // getMethods lists public methods, inherited ones included, in no particular order, so
        // when two methods carry the same action either one may be picked.
        Method[] methods = res.getClass().getMethods();
        Method target = null;
        for (Method m : methods) {
            ResponseError targetAnnotation = m.getAnnotation(ResponseError.class);
            if (targetAnnotation == null) {
                continue;
            }
            String value = targetAnnotation.value();
            if (strAction.equals(value)) {
                target = m;
                break;
            }
        }

        return target;

    }

    /**
     * Dispatches through the thread named in the annotation; the receiver is fetched again because
     * it may have been collected since the lookup.
     */
    private void invokeException(Method m, ResponseError annotation, Exception e) {

        ResponseInvokThread thread =  annotation.thread();

        Object obj = responseReciver.get();

        if (obj == null) {
            Log.d("network","没有返回接收到。请求终止。");
        }else{
            thread.invoke(obj, m, e);
        }

    }
    /**
     * 获取httpUriBase
     * */
    private HttpRequest getHttpUriRequest(Class<?> reqClass) throws MalformedURLException {
        // The recursion stops at Object; if no class in the chain has a creator, null is returned.
        if (reqClass == null || reqClass == Object.class) {
            return null;
        }

        HttpRequestCreater httpRequestCreater = createrMap.get(reqClass);

        if (httpRequestCreater == null) {
            // For example, a subclass of HttpPost with no entry of its own climbs one level and
            // uses the HttpPost creator.
            return getHttpUriRequest(reqClass.getSuperclass());

        }

        // The creator gets the original object plus the class whose entry matched, which may be a
        // superclass of the object's class.
        return httpRequestCreater.createRequest(requestObj, reqClass);
    }

    /**
     * 装饰http请求，比如说，增加header等
     * @throws IOException
     */

    private boolean decoratHttpRequest(Class<?> reqClass) throws IOException {
        // false means no decorator is registered for the class or any superclass, so run executes
        // the request itself.
        if (reqClass == null || reqClass == Object.class) {
            return false;
        }

        HttpRequestDecorations httpRequestDecorations = requestDecortionsMap.get(reqClass);

        if (httpRequestDecorations == null) {
            return decoratHttpRequest(reqClass.getSuperclass());

        }

        // The decorator receives this handler, so it can read getRequest, add headers to it, or
        // store a response with setResponse.
        return httpRequestDecorations.decorateHttpRequest(this);
    }


    /**
     * 装饰http返回，直接对返回的object进行处理
     * @throws IOException
     */
    private boolean decoratHttpResponse(Class<?> reqClass, Object result) throws IOException {
        if (reqClass == null || reqClass == Object.class) {
            return false;
        }

        // The walk is keyed on the request object's class, not on the result's class.
        HttpRequestDecorations httpRequestDecorations = requestDecortionsMap.get(reqClass);

        if (httpRequestDecorations == null) {
            return decoratHttpResponse(reqClass.getSuperclass(), result);

        }
        return httpRequestDecorations.decorateHttpResponse(this, result);
    }

    /**
     * 获取返回处理反射方法
     * */
    private Method getResponseMethod(Object res) {
        if (res == null) {
            return null;
        }
        Method[] methods = res.getClass().getMethods();
        Method target = null;
        for (Method m : methods) {
            Response targetAnnotation = m.getAnnotation(Response.class);
            if (targetAnnotation == null) {
                continue;
            }
            String value = targetAnnotation.value();
            if (strAction.equals(value)) {
                target = m;
                break;
            }
        }

        // Unlike the error lookup, a missing @Response method is fatal and raises a
        // RuntimeException naming the receiver class.
        if (target == null) {
            throw new RuntimeException("没有拿到返回处理方法" + res.getClass().getName());
        }

        return target;

    }

    /**
     * 根据返回class的类型，返回对应的对象
     * */
    private Object responseObject(HttpResponse execute, Class<?> responseClass) throws
            IllegalStateException, IOException, HttpStopError {
        // This is an exact-class lookup with no superclass walk; the handler receives this object
        // as HttpContent and may throw HttpStopError, which ends the task without a callback.
        ResponseHandler responseHandler = responseMap.get(responseClass);
        Object response = responseHandler.handleResponse(this, execute, app, responseClass);

        return response;
    }

    /**
     * response is null when this is called from responseException.
     */
    private void invokeResponse(Method m, Response annotation, Object response) {

        ResponseInvokThread thread =  annotation.thread();
        Object obj = responseReciver.get();

        if (obj == null) {
            Log.d("network","没有返回接收到。请求终止。");
        }else{
            thread.invoke(obj, m, response);
        }

    }
    /**
     * 获取请求对象get,post。
     * 从懒加载的请求参数容器中根据action的标志寻找
     * */
    private Object getRequestObject(Object reqCreater) {

        // Finds the creator's public @Request method whose value equals the action and calls it
        // with no arguments; its return value becomes requestObj.
        Method[] methods = reqCreater.getClass().getMethods();
        Method target = null;
        for (Method m : methods) {
            Request requestAnnotation = m.getAnnotation(Request.class);
            if (requestAnnotation == null) {
                continue;
            }
            String value = requestAnnotation.value();
            if(strAction.equals(value)){
                target = m;
                break;
            }
        }

        // A creator without a matching method raises a RuntimeException rather than
        // NotFoundObjError.
        if (target == null) {
            throw new RuntimeException("没有拿到懒加载参数");
        }
        return NetUtil.invoke(reqCreater, target);
    }

    /**
     * Each registration replaces any earlier entry for the same class; all handlers share these
     * static maps.
     */
    static void addRequestCreater(Class<?> clazz, HttpRequestCreater creater) {
        createrMap.put(clazz, creater);
    }

    static void addResponseHandler(Class<?> clazz, ResponseHandler handler) {
        responseMap.put(clazz, handler);

    }

    static void addRequestDecorator(Class<?> clazz, HttpRequestDecorations decorations){

        requestDecortionsMap.put(clazz, decorations);
    }

    /**
     * Assigned in the constructor, so it is valid as soon as the handler exists.
     */
    public long getKey() {
        return key;
    }


    @Override
    public boolean isStop() {
        return stop;
    }

    @Override
    public Object getRequestObj() {
        return requestObj;
    }


    @Override
    public Object getResponseReciver() {
        // May return null once the receiver has been collected.
        return responseReciver.get();

    }

    @Override
    public String getAction() {
        return strAction;
    }

    /**设置响应*/
    public void setResponse(HttpResponse response) {
        // A decorator that handles the exchange itself can store its response here, so run closes
        // it in finally.
        this.response = response;
    }

    /**获得响应*/
    public HttpResponse getResponse() {
        return response;
    }

    /**获得请求*/
    public HttpRequest getRequest() {
        return request;
    }


    public void setRequest(HttpRequest request) {
        // A decorator that returns false can swap the request here, and run then executes the
        // replacement.
        this.request = request;
    }

}
