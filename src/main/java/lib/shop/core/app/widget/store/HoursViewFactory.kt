/*
 * Builds one text row per day for a store's opening hours by inflating item_text and filling it
 * from a date and that day's DayHours.
 */
package lib.shop.core.app.widget.store

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvador.app.platform.R
import com.obvador.app.platform.view.store.DayHours
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/** A row of the week's opening hours: the day's name and its hours, in bold for today. */
class HoursViewFactory @Inject constructor() {

    fun createHoursView(context: Context, parent: ViewGroup, date: Calendar, dayHours: DayHours): View {
        // The weekday's full name comes from the date, in the default locale's language, e.g.
        // "Monday".
        val day = SimpleDateFormat("EEEE", Locale.getDefault()).format(date.time)
        // An empty open time means closed, whatever close holds. Otherwise the two times are
        // joined by an en dash, e.g. "09:00–17:30".
        val hours = if (dayHours.open.isEmpty()) context.getString(R.string.label_closed) else "${dayHours.open}–${dayHours.close}"
        return (LayoutInflater.from(context).inflate(R.layout.item_text, parent, false) as TextView).apply {
            text = "$day  $hours"
            // Passing the current typeface keeps the layout's font family and only makes it bold.
            if (dayHours.isToday) setTypeface(typeface, Typeface.BOLD)
        }
    }
}
