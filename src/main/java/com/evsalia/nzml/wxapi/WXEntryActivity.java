/*
 * Reuses AuthActivity unchanged, adding no members under this class name.
 */
package com.evsalia.nzml.wxapi;

import com.synono.sdk.core.base.auth.AuthActivity;

public class WXEntryActivity extends AuthActivity {
}
