package shared.platform.classic.app.domain.model.page

/** A page whose content is HTML. */
class Page(val id: Int = 0, val title: String = "", val htmlContent: String = "")
