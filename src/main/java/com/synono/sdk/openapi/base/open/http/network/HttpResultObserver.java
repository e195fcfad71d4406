/*
 * BaseApiManager fills T with the reply's data map and reports transport or parse failures as code
 * -1 with the exception.
 */
package com.synono.sdk.openapi.base.open.http.network;

/**
 * 网络请求结果回调，在主线程回调：先 onSuccess 或 onFailure，然后 onFinish。被取消的请求不回调。
 */
public abstract class HttpResultObserver<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, Throwable e);

    public abstract void onFinish();
}
