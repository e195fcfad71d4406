package com.bytedance.sdk.openadsdk.s;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.f.m;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes dialog callbacks by identifier. When multipro b.b() is true they go through
 * IListenerManager; otherwise they are kept in the local map a.
 */
public class c {

  /** 对话框监听器: key-标识，value-回调 */
  private static final Map<String, a> a = Collections.synchronizedMap(new HashMap<>());
  private static IListenerManager b;

  /**
   * 打开对话框
   *
   * @param context 上下文
   * @param id 对话框标识
   * @param title 标题
   * @param message 内容
   * @param callback 对话框回调
   */
  public static void a(final Context context, final String id, final String title, final String message, final a callback) {
    // Without an identifier or a callback, nothing is registered and no dialog is opened.
    if (TextUtils.isEmpty(id) || callback == null) {
      return;
    }
    // The callback is registered before the dialog is launched, so a notification for this
    // identifier has something to look up.
    a(id, callback);
    TTDelegateActivity.a(context, id, title, message);
  }

  /**
   * 打开对话框
   *
   * @param context 上下文
   * @param id 对话框标识
   * @param title 标题
   * @param callback 对话框回调
   */
  public static void a(final Context context, final String id, final String title, final a callback,
      final String message, final boolean enabled) {
    if (TextUtils.isEmpty(id) || callback == null) {
      return;
    }
    a(id, callback);
    TTDelegateActivity.a(context, id, title, message, enabled);
  }

  /**
   * 打开对话框
   *
   * @param context 上下文
   * @param id 对话框标识
   * @param title 标题
   * @param callback 对话框回调
   * @param message 内容
   * @param positiveText 确定的文字
   * @param enabled 开关
   */
  public static void a(final Context context, final String id, final String title, final a callback,
      final String message, final String positiveText, final boolean enabled) {
    if (TextUtils.isEmpty(id) || callback == null) {
      return;
    }
    a(id, callback);
    TTDelegateActivity.a(context, id, title, message, positiveText, enabled);
  }

  /**
   * @param context 上下文
   * @param id  对话框标识
   */
  public static void a(final Context context, final String id) {
    TTDelegateActivity.b(context, id);
  }

  /**
   * 打开下载对话框
   *
   * @param material 广告素材
   * @param context 上下文
   * @param id 对话框标识
   */
  public static void a(final m material, final Context context, final String id) {
    if (material == null || context == null || TextUtils.isEmpty(id)) {
      return;
    }
    String appName = com.bytedance.sdk.openadsdk.downloadnew.a.f.a(material);
    String versionName = material.W();
    // Type 4 serves two purposes here: it is the dialog's enabled flag, and it is the only type
    // for which b(m, ...) starts a download.
    boolean enabled = material.Z() == 4;
    // The dialog is keyed by material.am(), not id. id is only handed to the download started
    // on confirm.
    a(context, material.am(), versionName, new a() {
      @Override
      public void a() {
        // 下载应用
        c.b(material, context, id);
      }

      // Only confirm has an action; the other two buttons do nothing.
      @Override
      public void b() {
      }

      @Override
      public void c() {
      }
    }, appName, enabled);
  }

  /**
   * @param context 上下文
   * @param id 对话框标识
   */
  public static void b(final Context context, final String id) {
    TTDelegateActivity.a(context, id);
    com.bytedance.sdk.openadsdk.l.a.a().c(id);
  }

  /**
   * 开始下载
   *
   * @param material 广告素材
   * @param context 上下文
   * @param id 对话框标识
   */
  public static void b(final m material, final Context context, final String id) {
    if (material == null || context == null) {
      return;
    }
    // Materials of any other type return without starting anything.
    if (material.Z() == 4) {
      com.bytedance.sdk.openadsdk.downloadnew.core.a downloadController =
          com.bytedance.sdk.openadsdk.downloadnew.a_2.a(context, material, id);
      // g(false) is applied only when the listener is a downloadnew.a.d, and always before g() is
      // called.
      if (downloadController instanceof com.bytedance.sdk.openadsdk.downloadnew.a.d) {
        ((com.bytedance.sdk.openadsdk.downloadnew.a.d) downloadController).g(false);
      }
      downloadController.g();
    }
  }

  /**
   * 打开对话框
   *
   * @param context 上下文
   * @param id 对话框标识
   * @param title 标题
   * @param message 内容
   * @param leftText 左侧显示内容
   * @param rightText 右侧显示内容
   * @param callback 对话框回调
   */
  public static void a(final Context context, final String id, final String title, final String message,
      final String leftText, final String rightText, final a callback) {
    if (TextUtils.isEmpty(id) || callback == null) {
      return;
    }
    a(id, callback);
    // 打开对话框
    TTDelegateActivity.a(context, id, title, message, leftText, rightText);
  }

  /**
   * 通知类型 1
   * @param id 对话框标识
   */
  public static void a(final String id) {
    a(id, 1);
  }

  /**
   * 通知类型 2
   * @param id 对话框标识
   */
  public static void b(final String id) {
    a(id, 2);
  }

  /**
   * 通知类型 3
   * @param id 对话框标识
   */
  public static void c(final String id) {
    a(id, 3);
  }

  /**
   * 添加对话框监听器
   * @param id 对话框标识
   * @param listener 对话框监听器
   */
  public static void a(final String id, final a listener) {
    // An empty identifier or a null listener is ignored without any error.
    if (!TextUtils.isEmpty(id) && listener != null) {
      // In multi-process mode, registration runs as a posted task. Any Throwable, including one
      // from a null manager, is swallowed.
      if (com.bytedance.sdk.openadsdk.multipro.b.b()) {
        // 通过 IListenerManager 跨进程注册
        com.bytedance.sdk.component.f.e.c(new com.bytedance.sdk.component.f.g("addDialogListener") {
          @Override
          public void run() {
            try {
              c.b().registerDialogListener(id,
                  new com.bytedance.sdk.openadsdk.multipro.aidl.b.a(listener));
            } catch (Throwable ex) {
              // ignore
            }
          }
        }, 5);
      } else {
        a.put(id, listener);
      }
    }
  }

  /**
   * 从集合中删除对话框监听
   *
   * @param id 对话框标识
   * @return 对话框的回调函数
   */
  public static a d(final String id) {
    // The callback is removed as it is returned, so a second call for the same identifier gives
    // null.
    return TextUtils.isEmpty(id) ? null : a.remove(id);
  }

  /**
   * 消息通知
   * @param id 对话框标识
   * @param type 类型
   */
  private static void a(final String id, final int type) {
    if (TextUtils.isEmpty(id)) {
      return;
    }
    // In multi-process mode the type is broadcast through IListenerManager and the local map is
    // never consulted.
    if (com.bytedance.sdk.openadsdk.multipro.b.b()) {
      com.bytedance.sdk.component.f.e.c(new com.bytedance.sdk.component.f.g("doHandler") {
        @Override
        public void run() {
          try {
            c.b().broadcastDialogListener(id, type);
          } catch (Throwable ex) {
            // ignore
          }
        }
      }, 5);
      return;
    }
    // The callback is removed before it is invoked, so a repeated notification finds nothing and
    // returns.
    a callback = c.d(id);
    if (callback == null) {
      return;
    }
    // Type 1 calls a() (confirm), type 2 calls b(), and 3 or any other value calls c().
    switch (type) {
      case 2:
        callback.b();
        break;
      case 1:
        callback.a();
        break;
      case 3:
      default:
        callback.c();
        break;
    }
  }

  /**
   * 获得进程间通讯
   * @return 监听管理器
   */
  private static IListenerManager b() {
    // The manager is cached after the first successful lookup. A null result is looked up again on
    // the next call.
    if (b == null) {
      b = com.bytedance.sdk.openadsdk.multipro.aidl.a.c.asInterface(
          com.bytedance.sdk.openadsdk.multipro.aidl.a_2.a(com.bytedance.sdk.openadsdk.core.o.a()).a(2));
    }
    return b;
  }

  /**
   * 对话框回调
   */
  public interface a {

    /**
     * 点击了确定
     */
    void a();

    void b();

    void c();

  }

}
