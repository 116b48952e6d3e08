// Stand-in for the platform SDK's cart-icon interface; the stand-in SDK calls none of its members.
package com.weltetia.sdk.platform.lib.openapi.cart;

public interface ICartIcon {
}
