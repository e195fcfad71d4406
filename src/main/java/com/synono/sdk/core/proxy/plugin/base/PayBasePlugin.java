/*
 * Declares an abstract payment plugin type that implements PayBaseProxy and adds nothing of its
 * own.
 */
package com.synono.sdk.core.proxy.plugin.base;

import com.synono.sdk.openapi.base.open.proxy.PayBaseProxy;

public abstract class PayBasePlugin implements PayBaseProxy {
}
