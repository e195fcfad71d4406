// Stand-in for com.tencent.tauth.UiError of the QQ Connect SDK (not served by Maven Central).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
