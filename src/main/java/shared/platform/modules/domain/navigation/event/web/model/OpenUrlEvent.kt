package shared.platform.modules.domain.navigation.event.web.model

/** Asks to open a web address, under a title. */
class OpenUrlEvent(val url: String, val title: String?)
