// Stand-in for ByteDance AppLog's logger callback (vendor repository only, not on Maven Central).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
