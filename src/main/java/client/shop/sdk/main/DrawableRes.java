package client.shop.sdk.main;

public final class DrawableRes {
    public static final int favourite_selected = com.obvador.app.platform.R.drawable.favourite_selected;
    public static final int favourite_unselected = com.obvador.app.platform.R.drawable.favourite_unselected;

    private DrawableRes() {
    }
}
