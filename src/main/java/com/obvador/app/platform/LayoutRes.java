package com.obvador.app.platform;

public final class LayoutRes {
    public static final int view_prices = com.obvador.app.platform.R.layout.view_prices;
    public static final int pricesUiLayout = com.obvador.app.platform.R.layout.pricesUiLayout;

    private LayoutRes() {
    }
}
