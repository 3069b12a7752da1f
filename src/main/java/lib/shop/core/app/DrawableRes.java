package lib.shop.core.app;

public final class DrawableRes {
    public static final int icon_call = com.obvador.app.platform.R.drawable.icon_call;
    public static final int icon_directions = com.obvador.app.platform.R.drawable.icon_directions;

    private DrawableRes() {
    }
}
