package com.obvador.app.platform;

public final class StringRes {
    public static final int action_more = com.obvador.app.platform.R.string.action_more;

    private StringRes() {
    }
}
