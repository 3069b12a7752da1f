package com.obvador.app.platform;

public final class BoolRes {
    public static final int prices_old_keep_space = com.obvador.app.platform.R.bool.prices_old_keep_space;

    private BoolRes() {
    }
}
