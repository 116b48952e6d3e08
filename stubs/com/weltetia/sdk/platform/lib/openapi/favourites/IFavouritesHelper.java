// Stand-in for the platform SDK's favourites hook: the SDK tells the app whether items leaving
// the cart go to favourites.
package com.weltetia.sdk.platform.lib.openapi.favourites;

public interface IFavouritesHelper {
    void setCartToFavorite(boolean value);
}
