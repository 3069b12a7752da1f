package client.shop.sdk.main;

public final class ColorRes {
    public static final int colorFavouriteImageView = com.obvador.app.platform.R.color.colorFavouriteImageView;
    public static final int colorFavouriteBorderImageView = com.obvador.app.platform.R.color.colorFavouriteBorderImageView;

    private ColorRes() {
    }
}
