/*
 * Calls each StaticAccess helper once in a single Robolectric test. It checks exact output where a
 * helper is deterministic and only the shape where it is random.
 */
package com.evrivo.sync

import android.content.ClipboardManager
import android.content.Context
import com.evrivo.sync.extras.utils.StaticAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class StaticAccessTest {

    @Test
    fun helpersEncodeFormatGenerateCapitalizeCopyAndReadTheVersion() {
        val encoded = StaticAccess.encrypt("Sync ✓")
        // trim allows a trailing line break in encrypt's output. decrypt gets the untrimmed text
        // and must still restore the original, including the non-ASCII character.
        assertEquals("U3luYyDinJM=", encoded.trim())
        assertEquals("Sync ✓", StaticAccess.decrypt(encoded))

        // The calendar is built in local time, so the expected text assumes the default time zone
        // and locale. It shows the day first and a 12-hour clock.
        assertEquals("05/03/2024 02:30 PM", StaticAccess.convertToDate(GregorianCalendar(2024, 2, 5, 14, 30).timeInMillis))

        val id = StaticAccess.getGeneratedID(12)
        // The id is random, so only its characters and a length of at most 12 are checked. The
        // first argument prints the id on failure.
        assertTrue(id, id.matches(Regex("[a-zA-Z0-9]{1,12}")))

        assertEquals("Hello World, 2 Times", StaticAccess.capitalizeEachWord("hELLO world, 2 times"))

        val context = RuntimeEnvironment.getApplication()
        StaticAccess.copyToClipboard(context, "Phone", "0712")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0712", clipboard.primaryClip!!.getItemAt(0).text)
        // The toast joins the label and the copied text with a colon.
        assertEquals("Phone: 0712", ShadowToast.getTextOfLatestToast())

        assertEquals(1, StaticAccess.getCurrentVersionCode(context))
    }
}
