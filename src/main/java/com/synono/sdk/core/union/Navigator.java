/*
 * Receives the page events that MagicIndicator forwards, and notices when it is attached to or
 * detached from one.
 */
package com.synono.sdk.core.union;

/**
 * MagicIndicator 的导航器：页面状态由 MagicIndicator 转发进来
 */
public interface Navigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
