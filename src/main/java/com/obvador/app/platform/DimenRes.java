package com.obvador.app.platform;

public final class DimenRes {
    public static final int prices_special_old_margin = com.obvador.app.platform.R.dimen.prices_special_old_margin;

    private DimenRes() {
    }
}
