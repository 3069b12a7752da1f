package com.obvador.core.ui.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvador.core.ui.R
import com.obvador.core.ui.view.screen.EmptyScreen
import com.obvador.core.ui.view.screen.ErrorScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun emptyScreenShowsItsTextsAndRunsItsAction() {
        val screen = EmptyScreen(activity)
        var clicks = 0
        screen.setTitleText("Your bag is empty")
        screen.setMessageText("Add something you like")
        screen.setButtonText("Start shopping")
        screen.setButtonAction { clicks++ }
        assertEquals("Your bag is empty", screen.text(R.id.empty_screen_title_text_view))
        assertEquals("Add something you like", screen.text(R.id.empty_screen_message_text_view))
        assertEquals("Start shopping", screen.text(R.id.start_shopping_button))
        screen.findViewById<View>(R.id.start_shopping_button).performClick()
        assertEquals(1, clicks)
        screen.setButtonVisibility(View.GONE)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.start_shopping_button).visibility)
    }

    @Test
    fun errorScreenShowsItsTextsAndRetries() {
        val screen = ErrorScreen(activity)
        var retries = 0
        screen.setTitleText("Something went wrong")
        screen.setMessageText("No connection")
        screen.setButtonText("Retry")
        screen.setButtonAction { retries++ }
        assertEquals("Something went wrong", screen.text(R.id.error_screen_title_text_view))
        assertEquals("No connection", screen.text(R.id.error_screen_message_text_view))
        assertEquals("Retry", screen.text(R.id.retry_button))
        screen.findViewById<View>(R.id.retry_button).performClick()
        assertEquals(1, retries)
    }
}
