/*
 * Routes results of the SDK's login, payment, logout, account-binding and real-name flows to the
 * host app on the main thread, and keeps the SDK's logged-in state and floating view in step with
 * them. The flows report through the forwarding callbacks handed out by the getXCallback methods.
 * Each of those posts a Message to a Handler on the main Looper, and handleMessage switches on its
 * what code. A result goes to the listener the app registered through the matching setter; for
 * login, logout and payment it falls back to the inner SDKGlobalListener with a numeric result
 * code when no listener is set. A successful login may be paused to show a bind-mobile, real-name
 * or logout-success screen, and the binding and real-name finish cases deliver a login result.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synono.sdk.core.base.view.slideview.XSlideView;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.synono.sdk.openapi.base.open.helper.WebSocketHelper;
import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.listener.RealNameAuthListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;

public class UnionCallbackManager {

    // 登录成功
    private final int msgLoginSuccess = 1001;
    // 登录失败
    private final int msgLoginFailure = 1002;
    // 登录取消
    private final int msgLoginCancel = 1003;

    // 支付成功
    private final int msgPaySuccess = 2001;
    // 支付失败
    private final int msgPayFailure = 2002;
    // 支付取消
    private final int msgPayCancel = 2003;
    // 支付弹窗消失
    private final int msgPayViewDismiss = 2004;

    // 注销账号成功
    private final int msgLogoutSuccess = 3001;
    // 注销账号失败
    private final int msgLogoutFailure = 3002;

    // 绑定账号成功
    private final int msgBindingSuccess = 4001;
    // 绑定账号失败
    private final int msgBindingFailure = 4002;
    // 绑定账号结束
    private final int msgBindingFinish = 4003;

    // 实名认证发送成功
    private final int msgRealNameAuthSuccess = 5001;
    // 实名认证发送失败
    private final int msgRealNameAuthFailure = 5002;
    // 实名认证结束
    private final int msgRealNameAuthFinish = 5003;

    /**
     * Bundle keys written by every failure callback when packing a code and message, and read by
     * handleMessage when unpacking them, so both sides must keep using the same strings.
     */
    private final String codeKey = "code";
    private final String msgKey = "msg";

    /**
     * Created eagerly when the class is first loaded, so getInstance needs no locking. The
     * constructor is still public, and any other instance would have its own Handler, listeners
     * and loggedIn flag.
     */
    public volatile static UnionCallbackManager instance = new UnionCallbackManager();

    /**
     * Bound to the main Looper in the constructor, so every listener call made from handleMessage
     * runs on the UI thread, whichever thread the SDK flow reported from.
     */
    private final Handler mainHandler;

    /**
     * Listeners registered by the host app; each may be null. When null, login, logout and pay
     * results fall back to the inner SDKGlobalListener, while binding and real-name results are
     * dropped.
     */
    private LoginListener loginListener;
    private PayListener payListener;
    private LogoutListener logoutListener;
    private BindingListener bindingListener;
    private RealNameAuthListener realNameAuthListener;

    /**
     * Set true on login success before any early return in that case, and cleared by resetState;
     * syncFloatViewState does nothing while it is false.
     */
    private boolean loggedIn;

    /**
     * Field initializers, including the forwarding callbacks declared further down, run before
     * this body. Those callbacks read mainHandler only when invoked, so they work once
     * construction has finished.
     */
    public UnionCallbackManager() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looked up anew for each message, so a global listener set or replaced after
                // construction is still used.
                SDKGlobalListener sdkInnerListener = SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener();
                int code = -1;
                String message = "";
                UserInfo userInfo = null;
                PayInfo payInfo = null;
                // Message.getData creates an empty Bundle when none was set, so data is non-null
                // here, and messages posted without a Bundle read code 0 and a null message. Only
                // the failure cases use these values, and their callbacks always set both keys.
                Bundle data = msg.getData();
                if (data != null) {
                    code = data.getInt(codeKey);
                    message = data.getString(msgKey);
                }
                // Every message carrying a UserInfo (login success, binding success or finish,
                // real-name finish) is first reported to the inner global listener with code
                // -1000. This happens even when an app listener is registered and even if the
                // login case below returns early.
                if (msg.obj instanceof UserInfo) {
                    userInfo = (UserInfo) msg.obj;
                    if (null != sdkInnerListener) {
                        sdkInnerListener.onResult(-1000, userInfo, SDKGlobalListener.Error.Builder.create().build());
                    }
                } else if (msg.obj instanceof PayInfo) {
                    payInfo = (PayInfo) msg.obj;
                }
                // The case labels compile only because each msg constant is a final field with a
                // constant initializer. The thousands digit groups the flows: 1 login, 2 pay, 3
                // logout, 4 binding, 5 real name.
                switch (msg.what) {
                    case msgLoginSuccess:
                        //启动websocket连接
                        WebSocketHelper.getInstance().connect();
                        // Set before the early returns below, so a later binding or real-name
                        // finish can still rebuild the float view through syncFloatViewState.
                        loggedIn = true;
                        // isFirst is false when no activity is available; otherwise it reads the
                        // stored first-launch flag, which defaults to true until this case writes
                        // false.
                        Activity activity = JYSDK.getInstance().getContextActivity();
                        //是否是首次启动app
                        boolean isFirst = activity != null && SPUtils.getInstance(activity).getBoolean("jy_sdk_app_is_first_launch", true);

                        //游客登录、没有手机号且不是第一次启动时交给UnionFacade处理
                        if (userInfo != null && userInfo.isVisitor() && TextUtils.isEmpty(userInfo.getMobile()) && !isFirst) {
                            // A visitor without a mobile number is stopped here, with no login
                            // result delivered and no float view built; the msgBindingFinish case
                            // reports the login later. Example: on the first launch isFirst is
                            // true, so the visitor skips this branch and the flag is then cleared;
                            // on the next login the same visitor is sent to bind a mobile.
                            UnionFacade.getInstance().showBindMobile(userInfo);
                            return;
                        }

                        //修改为不是第一次启动
                        SPUtils.getInstance(activity).putBoolean("jy_sdk_app_is_first_launch", false);

                        //开启实名提交规则时，按实名认证状态处理
                        if (null != userInfo && AppInfoHelper.getInstance().getAppInfo().getRealnameSubmitRule() != 0) {
                            // Checked only when the app's real-name submit rule is nonzero. Status
                            // 0 opens the real-name screen and status 2 opens the logout-success
                            // screen, and both return without a login result; any other status
                            // falls through to normal delivery. The first-launch flag is already
                            // cleared at this point, even when the login stops here.
                            if (userInfo.getRealNameAuthStatus() == 0) {
                                UnionFacade.getInstance().showRealNameAuth(userInfo);
                                return;
                            } else if (userInfo.getRealNameAuthStatus() == 2) {
                                UnionFacade.getInstance().showLogoutSuccess(JYSDK.getInstance().getContextActivity(), userInfo);
                                return;
                            }
                        }

                        // The app's login listener takes precedence. The inner listener gets code
                        // 2000 with a UserData built from userInfo only when no app listener is
                        // registered.
                        if (null != loginListener) {
                            loginListener.onLoginSuccess(userInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(2000, UserData.createUserData(userInfo), SDKGlobalListener.Error.Builder.create().build());
                        }
                        // destroyFloatView runs before syncFloatViewState, which rebuilds only while
                        // loggedIn is true.
                        destroyFloatView();
                        syncFloatViewState();
                        break;
                    case msgLoginFailure:
                        // Clears the logged-in flag, removes the float view and closes the slide
                        // menu before reporting, so the app's failure callback runs against a
                        // logged-out SDK.
                        resetState();
                        if (null != loginListener) {
                            loginListener.onLoginFailure(code, message);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(2001, null, SDKGlobalListener.Error.Builder.create().setErrorCode(code).setErrorMsg(message).build());
                        }
                        break;
                    // Cancel leaves loggedIn, the float view and the slide menu untouched.
                    case msgLoginCancel:
                        if (null != loginListener) {
                            loginListener.onLoginCancel();
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(2002, null, SDKGlobalListener.Error.Builder.create().build());
                        }
                        break;
                    case msgLogoutSuccess:
                        // Same reset as login failure, done before the app hears of the logout.
                        resetState();
                        if (null != logoutListener) {
                            logoutListener.onLogoutSuccess();
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(3000, null, SDKGlobalListener.Error.Builder.create().build());
                        }
                        break;
                    // A failed logout leaves the current session and its float view in place.
                    case msgLogoutFailure:
                        if (null != logoutListener) {
                            logoutListener.onLogoutFailure(code, message);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(3001, null, SDKGlobalListener.Error.Builder.create().setErrorCode(code).setErrorMsg(message).build());
                        }
                        break;
                    // Payment cases pass the PayInfo taken from obj and map to inner codes 4000 to
                    // 4003 for success, failure, cancel and dismiss. None of them touches login
                    // state.
                    case msgPaySuccess:
                        if (null != payListener) {
                            payListener.onPaySuccess(payInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(4000, payInfo, SDKGlobalListener.Error.Builder.create().build());
                        }
                        break;
                    case msgPayFailure:
                        if (null != payListener) {
                            payListener.onPayFailure(payInfo, code, message);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(4001, payInfo, SDKGlobalListener.Error.Builder.create().setErrorCode(code).setErrorMsg(message).build());
                        }
                        break;
                    case msgPayCancel:
                        if (null != payListener) {
                            payListener.onPayCancel(payInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(4002, payInfo, SDKGlobalListener.Error.Builder.create().build());
                        }
                        break;
                    case msgPayViewDismiss:
                        if (null != payListener) {
                            payListener.onPayViewDismiss(payInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(4003, payInfo, SDKGlobalListener.Error.Builder.create().build());
                        }
                        break;
                    // Binding and real-name success or failure reach only their own listeners;
                    // with none registered they are dropped, as these cases have no inner-listener
                    // fallback.
                    case msgBindingSuccess:
                        if (null != bindingListener) {
                            bindingListener.onBindingSuccess(userInfo);
                        }
                        break;
                    case msgBindingFailure:
                        if (null != bindingListener) {
                            bindingListener.onBindingFailure(code, message);
                        }
                        break;
                    // Delivers the login result that the visitor branch of msgLoginSuccess
                    // skipped. Order matters: the login result goes out first, then the float view
                    // is rebuilt, and only then does the binding listener hear of the finish.
                    case msgBindingFinish:
                        if (null != loginListener) {
                            loginListener.onLoginSuccess(userInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(2000, UserData.createUserData(userInfo), SDKGlobalListener.Error.Builder.create().build());
                        }
                        // The rebuild happens only if loggedIn is still true, so a resetState
                        // between the paused login and this finish leaves the float view
                        // destroyed.
                        destroyFloatView();
                        syncFloatViewState();
                        if (null != bindingListener) {
                            bindingListener.onBindingFinish(userInfo);
                        }
                        break;
                    case msgRealNameAuthSuccess:
                        if (null != realNameAuthListener) {
                            realNameAuthListener.onRealNameAuthSuccess();
                        }
                        break;
                    case msgRealNameAuthFailure:
                        if (null != realNameAuthListener) {
                            realNameAuthListener.onRealNameAuthFailure(code, message);
                        }
                        break;
                    // Same sequence as msgBindingFinish, ending with the real-name listener
                    // instead.
                    case msgRealNameAuthFinish:
                        if (null != loginListener) {
                            loginListener.onLoginSuccess(userInfo);
                        } else if (null != sdkInnerListener) {
                            sdkInnerListener.onResult(2000, UserData.createUserData(userInfo), SDKGlobalListener.Error.Builder.create().build());
                        }
                        destroyFloatView();
                        syncFloatViewState();
                        if (null != realNameAuthListener) {
                            realNameAuthListener.onRealNameAuthFinish(userInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static UnionCallbackManager getInstance() {
        return instance;
    }

    /**
     * True from a handled login success until the next login failure, logout success or resetState
     * call.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Rebuilds against the SDK's current context activity rather than one passed in; the callers
     * in this class run destroyFloatView first.
     */
    public void syncFloatViewState() {
        if (!loggedIn) {
            return;
        }
        FloatViewManager.getInstance().rebuildFloatView(JYSDK.getInstance().getContextActivity());
    }

    /**
     * Clears the flag first so that any later syncFloatViewState is a no-op, then removes the
     * float view, then closes the slide menu with animation.
     */
    public void resetState() {
        loggedIn = false;
        destroyFloatView();
        closeSlideMenu(true);
    }

    public void destroyFloatView() {
        FloatViewManager.getInstance().destroyFloatView(JYSDK.getInstance().getContextActivity());
    }

    public void closeSlideMenu(boolean animation) {
        SlideMenuManager.getInstance().closeSlideMenu(animation);
    }

    public void showSlideView(Activity activity, XSlideView.SlideListener slideListener) {
        SlideMenuManager.getInstance().showSlideMenu(activity, slideListener);
    }

    /**
     * Returns the forwarding callback that the SDK's login flow should report to, not the listener
     * stored by setLoginListener. Results passed to it reach that listener only after a trip
     * through the main Handler.
     */
    public LoginListener getLoginCallback() {
        return loginCallback;
    }

    /**
     * Replaces any earlier listener; null routes login results to the inner global listener. A
     * result already queued goes to whichever listener is set when the Handler processes it.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Same split as the login pair: the getter hands out the internal forwarder, and the setter
     * stores the app's receiver.
     */
    public PayListener getPayCallback() {
        return payCallback;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Returns the forwarder for logout results; setLogoutListener sets their final receiver.
     */
    public LogoutListener getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * Returns the forwarder for binding results; setBindingListener sets their final receiver.
     */
    public BindingListener getBindingCallback() {
        return bindingCallback;
    }

    public void setBindingListener(BindingListener bindingListener) {
        this.bindingListener = bindingListener;
    }

    /**
     * Returns the forwarder for real-name results; setRealNameAuthListener sets their final
     * receiver.
     */
    public RealNameAuthListener getRealNameAuthCallback() {
        return realNameAuthCallback;
    }

    public void setRealNameAuthListener(RealNameAuthListener realNameAuthListener) {
        this.realNameAuthListener = realNameAuthListener;
    }

    /**
     * Each forwarding callback logs, wraps its arguments in a new Message of its own (so callbacks
     * on different threads never share one) and posts it: obj carries UserInfo or PayInfo, and a
     * Bundle carries code and msg. Nothing reaches a listener synchronously.
     */
    private LoginListener loginCallback = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // userInfo must be non-null, since toString is called on it for the log before the
            // message is posted.
            LogUtils.d("登录成功：" + userInfo.toString());
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgLoginSuccess;
            pendingMessage.obj = userInfo;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            LogUtils.e("登录失败：code：" + code + " | msg：" + msg);
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgLoginFailure;
            Bundle bundle = new Bundle();
            bundle.putInt(codeKey, code);
            bundle.putString(msgKey, msg);
            pendingMessage.setData(bundle);
            pendingMessage.sendToTarget();
        }

        @Override
        public void onLoginCancel() {
            // Carries neither obj nor Bundle, as the cancel case reads nothing but what.
            LogUtils.i("登录取消");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgLoginCancel;
            pendingMessage.sendToTarget();
        }
    };

    /**
     * Every pay message sets obj even when payInfo is null, in which case handleMessage passes
     * null on; only failure adds a Bundle.
     */
    private PayListener payCallback = new PayListener() {
        @Override
        public void onPaySuccess(PayInfo payInfo) {
            LogUtils.d("支付成功！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgPaySuccess;
            pendingMessage.obj = payInfo;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onPayFailure(PayInfo payInfo, int code, String msg) {
            LogUtils.e("支付失败：code：" + code + " | msg：" + msg);
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgPayFailure;
            pendingMessage.obj = payInfo;
            Bundle bundle = new Bundle();
            bundle.putInt(codeKey, code);
            bundle.putString(msgKey, msg);
            pendingMessage.setData(bundle);
            pendingMessage.sendToTarget();
        }

        @Override
        public void onPayCancel(PayInfo payInfo) {
            LogUtils.i("支付取消");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgPayCancel;
            pendingMessage.obj = payInfo;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onPayViewDismiss(PayInfo payInfo) {
            LogUtils.i("支付弹窗消失");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgPayViewDismiss;
            pendingMessage.obj = payInfo;
            pendingMessage.sendToTarget();
        }
    };

    /**
     * Logout success carries no payload, and failure adds the code and message Bundle that
     * handleMessage forwards as inner code 3001.
     */
    private LogoutListener logoutCallback = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            LogUtils.d("注销账号成功！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgLogoutSuccess;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onLogoutFailure(int code, String msg) {
            LogUtils.e("注销账号失败：code：" + code + " | msg：" + msg);
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgLogoutFailure;
            Bundle bundle = new Bundle();
            bundle.putInt(codeKey, code);
            bundle.putString(msgKey, msg);
            pendingMessage.setData(bundle);
            pendingMessage.sendToTarget();
        }
    };

    /**
     * Success and finish both put the UserInfo in obj, so both also trigger the -1000 report to
     * the inner global listener before their case runs.
     */
    private BindingListener bindingCallback = new BindingListener() {
        @Override
        public void onBindingSuccess(UserInfo userInfo) {
            LogUtils.d("绑定账号成功！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgBindingSuccess;
            pendingMessage.obj = userInfo;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onBindingFailure(int code, String msg) {
            LogUtils.e("绑定账号失败：code：" + code + " | msg：" + msg);
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgBindingFailure;
            Bundle bundle = new Bundle();
            bundle.putInt(codeKey, code);
            bundle.putString(msgKey, msg);
            pendingMessage.setData(bundle);
            pendingMessage.sendToTarget();
        }

        @Override
        public void onBindingFinish(UserInfo userInfo) {
            // This finish, not success, is what completes a login that stopped at the bind-mobile
            // screen.
            LogUtils.d("绑定账号结束！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgBindingFinish;
            pendingMessage.obj = userInfo;
            pendingMessage.sendToTarget();
        }
    };

    /**
     * The success and failure messages carry no UserInfo; only the finish message does, and its
     * case delivers a login result.
     */
    private RealNameAuthListener realNameAuthCallback = new RealNameAuthListener() {
        @Override
        public void onRealNameAuthSuccess() {
            LogUtils.d("实名认证发送成功！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgRealNameAuthSuccess;
            pendingMessage.sendToTarget();
        }

        @Override
        public void onRealNameAuthFailure(int code, String msg) {
            LogUtils.e("实名认证发送失败：code：" + code + " | msg：" + msg);
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgRealNameAuthFailure;
            Bundle bundle = new Bundle();
            bundle.putInt(codeKey, code);
            bundle.putString(msgKey, msg);
            pendingMessage.setData(bundle);
            pendingMessage.sendToTarget();
        }

        @Override
        public void onRealNameAuthFinish(UserInfo userInfo) {
            // Its handling reports login success and rebuilds the float view before the real-name
            // listener's own finish callback runs.
            LogUtils.d("实名认证结束！！！");
            Message pendingMessage = mainHandler.obtainMessage();
            pendingMessage.what = msgRealNameAuthFinish;
            pendingMessage.obj = userInfo;
            pendingMessage.sendToTarget();
        }
    };
}
