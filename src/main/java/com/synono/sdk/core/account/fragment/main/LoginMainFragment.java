/*
 * Builds the login screen as three tabs over one container: password login, verification-code
 * login and a registration tab. Each tab is a map holding its title and its child fragment, stored
 * in menus under index 0, 1 or 2. initIndicator builds a tab strip whose title clicks call
 * showMenu. showMenu first moves the indicator through indicatorHandler, then swaps the children
 * in a single transaction. When quick registration is on, the first tab comes from an asynchronous
 * lookup of stored users, and an empty list opens registration.
 */
package com.synono.sdk.core.account.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;

import com.synono.sdk.core.account.fragment.AccountRegisterFragment;
import com.synono.sdk.core.account.fragment.LoginByVerCodeFragment;
import com.synono.sdk.core.account.fragment.LoginFragment;
import com.synono.sdk.core.account.fragment.RegisterFragment;
import com.synono.sdk.core.account.fragment.base.AcBaseFragment;
import com.synono.sdk.core.base.view.tablayout.MagicIndicator;
import com.synono.sdk.core.base.view.tablayout.indicator.LinePagerIndicator;
import com.synono.sdk.core.base.view.tablayout.navigator.CommonNavigator;
import com.synono.sdk.core.base.view.tablayout.titles.ColorTransitionPagerTitleView;
import com.synono.sdk.core.union.IndicatorHelper;
import com.synono.sdk.core.union.NavigatorAdapter;
import com.synono.sdk.core.union.PagerIndicator;
import com.synono.sdk.core.union.PagerTitleView;
import com.synono.sdk.core.union.UserIdHolder;
import com.synono.sdk.core.union.UserSession;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

/**
 * 登录主界面
 */
public class LoginMainFragment extends AcBaseFragment {

    /**
     * 索引
     */
    public final int loginPasswordIndex = 0;
    /**
     * Indices double as keys of menus and as tab positions in the navigator, so they must stay
     * contiguous from zero, since showMenu and getTitleView look entries up by position.
     */
    public final int loginVerCodeIndex = 1;
    /**
     * This tab holds AccountRegisterFragment when quickRegisterEnabled is true and
     * RegisterFragment otherwise, each with a matching title.
     */
    public final int quickRegisterIndex = 2;

    /**
     * 是否允许快速注册
     */
    public boolean quickRegisterEnabled;

    /**
     * 绑定下标操作
     */
    public final IndicatorHelper indicatorHandler;

    /**
     * 菜单集合，key=index,value=Map{key:menu_title, value=title;key:menu_fragment,value=Fragment}
     */
    public final Map<Integer, Map<String, Object>> menus;

    /**
     * Quick registration is offered only when visitor login is on and the session holds a
     * non-empty user id. The flag is fixed here; without it the third tab is registration by phone.
     */
    public LoginMainFragment() {
        boolean openVisitor = AppInfoHelper.getInstance().getAppInfo().isOpenVisitorLogin();
        UserIdHolder userIdHolder = UserSession.getInstance().getUserIdHolder();
        // Example: with visitor login on but an empty user id in the holder, the flag is false and
        // the third tab becomes phone registration.
        this.quickRegisterEnabled = openVisitor && userIdHolder != null && !isEmptyText(userIdHolder.getUserId());
        // Created before any view exists; initIndicator attaches the MagicIndicator to it later.
        this.indicatorHandler = new IndicatorHelper();
        this.menus = new ArrayMap<>();
        // Titles are read from string resources once, at construction, through the base context.
        Map<String, Object> passwordLoginMenu = new ArrayMap<>();
        passwordLoginMenu.put(menuTitleKey, ResourcesUtils.getStringFromResources(BaseFragment.getBaseContext(), "jy_sdk_login_by_phone_with_password"));
        passwordLoginMenu.put(menuFragmentKey, new LoginFragment());
        this.menus.put(loginPasswordIndex, passwordLoginMenu);
        Map<String, Object> verCodeLoginMenu = new ArrayMap<>();
        verCodeLoginMenu.put(menuTitleKey, ResourcesUtils.getStringFromResources(BaseFragment.getBaseContext(), "jy_sdk_login_by_phone_with_verification_code"));
        verCodeLoginMenu.put(menuFragmentKey, new LoginByVerCodeFragment());
        this.menus.put(loginVerCodeIndex, verCodeLoginMenu);
        Map<String, Object> registerMenu = new ArrayMap<>();
        registerMenu.put(menuTitleKey, ResourcesUtils.getStringFromResources(BaseFragment.getBaseContext(), this.quickRegisterEnabled ? "jy_sdk_login_quickly_register" : "jy_sdk_register_by_phone"));
        registerMenu.put(menuFragmentKey, this.quickRegisterEnabled ? new AccountRegisterFragment() : new RegisterFragment());
        this.menus.put(quickRegisterIndex, registerMenu);
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public String initViewLayout() {
        return "jy_sdk_login_main_fragment_layout";
    }

    @Override
    public void initViewById() {
        // The indicator is built before any tab is selected, since showMenu pushes each selection
        // into indicatorHandler.
        initIndicator();
        if (this.quickRegisterEnabled) {
            // No child is shown until this callback runs; a late callback does nothing once the
            // activity is gone or finishing, because showMenu checks that first.
            UserHelper.getInstance().getUserInfoList(new UserHelper.GetUserInfoListListener() {
                @Override
                public void onSuccess(List<UserInfo> userInfos) {
                    // No stored users, whether the list is null or has zero entries, opens
                    // registration; one or more users opens password login.
                    if (userInfos == null || userInfos.size() <= 0) {
                        LoginMainFragment.this.showMenu(quickRegisterIndex);
                    } else {
                        LoginMainFragment.this.showMenu(loginPasswordIndex);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed lookup falls back to password login.
                    LoginMainFragment.this.showMenu(loginPasswordIndex);
                }
            });
        } else {
            showMenu(loginPasswordIndex);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeChildFragments(menus);
    }

    /**
     * 切换菜单
     */
    public void showMenu(int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (this.indicatorHandler == null) {
            return;
        }
        // The indicator moves before the manager and transaction checks, so the highlighted tab
        // changes even if the child switch then returns early.
        this.indicatorHandler.onPageSelected(index);
        FragmentManager manager = getChildFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null) {
            return;
        }
        // Only tabs that are already added get hidden; a tab never opened stays unadded until it
        // is first selected.
        int number = this.menus.size();
        for (int i = 0; i < number; i++) {
            if (i != index) {
                // Each index below size must have an entry in menus.
                Map<String, Object> data = this.menus.get(i);
                Fragment other = (Fragment) data.get(menuFragmentKey);
                if (other != null && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        Map<String, Object> data = this.menus.get(index);
        // The fragment is read out of the tab's map with a cast, since menus stores values as
        // Object.
        Fragment fragment = (Fragment) data.get(menuFragmentKey);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(ResourcesUtils.getViewID(BaseFragment.getBaseContext(), "jy_sdk_login_main_fragment_container"), fragment);
            }
            // Unlike the other main fragments in this package, no onResume is invoked by hand
            // here; the child only gets the framework's own callbacks.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 绑定下标
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(BaseFragment.getBaseContext());
        // 每一项的宽度比例是否根据宽度适配
        commonNavigator.setAdjustMode(true);
        // The adapter reads menus directly, so its count and titles follow the map's three
        // entries.
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return LoginMainFragment.this.menus.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                Map<String, Object> data = LoginMainFragment.this.menus.get(index);
                // String.valueOf turns a missing title into the text null rather than throwing.
                titleView.setText(String.valueOf(data.get(menuTitleKey)));
                titleView.setNormalColor(BaseFragment.getBaseContext().getResources().getColor(ResourcesUtils.getColorId(BaseFragment.getBaseContext(), "jy_sdk_color_222222")));
                titleView.setSelectedColor(BaseFragment.getBaseContext().getResources().getColor(ResourcesUtils.getColorId(BaseFragment.getBaseContext(), "jy_sdk_color_fc524d")));
                // The selected title grows from 14 to 16 and also takes the other colour, so the
                // active tab shows both cues.
                titleView.setNormalTextSize(14f);
                titleView.setSelectedTextSize(16f);
                titleView.setGravity(Gravity.CENTER);
                titleView.getPaint().setFakeBoldText(true);
                // A title click goes through showMenu, so the indicator and the shown child stay
                // matched to the clicked index.
                titleView.setOnClickListener((view) -> onTitleClick(index, view));
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                LoginMainFragment.this.showMenu(index);
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                // Example: if dp2px gives 3 pixels for 1 dp, the line is 12 - 6 = 6 pixels high,
                // with a corner radius of 3 and a y offset of 3; the 12 itself is a fixed pixel
                // value that density does not scale.
                float spacing = ConvertUtils.dp2px(context, 1f);
                float lineHeight = 12f - (spacing * 2);
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setRoundRadius(lineHeight / 2f);
                linePagerIndicator.setYOffset(spacing);
                linePagerIndicator.setColors(BaseFragment.getBaseContext().getResources().getColor(ResourcesUtils.getColorId(BaseFragment.getBaseContext(), "jy_sdk_color_fc524d")));
                return linePagerIndicator;
            }
        });
        // The cast assumes the view bound under this name is a MagicIndicator.
        MagicIndicator indicator = (MagicIndicator) bindingView("jy_sdk_login_main_fragment_indicator");
        indicator.setNavigator(commonNavigator);
        if (this.indicatorHandler != null) {
            // Attaching lets the onPageSelected calls in showMenu move the strip's selection.
            this.indicatorHandler.attachIndicator(indicator);
        }
    }

    @Override
    public void sendVerifyCodeSuccess() {

    }

    @Override
    public void sendVerifyCodeFail(int code, String message) {

    }

    @Override
    public void onBackPressedClick() {

    }
}
