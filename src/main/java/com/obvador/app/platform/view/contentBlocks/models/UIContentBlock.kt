package com.obvador.app.platform.view.contentBlocks.models

/** A content block as a screen shows it. */
class UIContentBlock(val type: String, val title: String?, val text: String?)
