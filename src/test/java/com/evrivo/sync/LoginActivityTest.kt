/*
 * Drives LoginActivity under Robolectric, each test starting from the user document written by
 * clearData: pass code 4321, an email, premium, five messages sent. Each test checks what a
 * sign-in leaves behind: saved preferences, whether the activity finishes, the intent it starts,
 * and the toast text. The happy path goes on to build MainActivity from the started intent.
 */
package com.evrivo.sync

import android.view.View
import android.widget.EditText
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.evrivo.sync.extras.utils.StaticAccess
import com.evrivo.sync.fragments.PendingFragment
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Runs before each test, so every test sees the same user document and no messages, whatever
     * the previous test wrote.
     */
    @Before
    fun setUp() = clearData()

    private fun signIn(phone: String, passCode: String): LoginActivity {
        // setup takes the activity through create, start and resume, so the form is inflated
        // before the boxes are filled. This relies on no phone being saved yet.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneBox).setText(phone)
        login.findViewById<EditText>(R.id.passwordBox).setText(passCode)
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Idling the main looper runs what the click queued, such as the lookup's completion
        // listener, before the caller asserts.
        idle()
        return login
    }

    @Test
    fun signInStoresTheUserAndOpensTheMainScreenListingItsMessages() {
        // Put before sign-in, so the main screen built from the started intent lists it on its
        // first read.
        putMessage("a", "111", "pending")
        val login = signIn(PHONE, "4321")

        // A fresh manager on the application context reads the same preferences the activity
        // wrote.
        val preferences = SharedPreferenceManager(RuntimeEnvironment.getApplication())
        assertEquals(PHONE, preferences.getString(StaticAccess.PHONE_KEY))
        assertEquals("a@b.c", preferences.getString(StaticAccess.EMAIL_KEY))
        assertTrue(preferences.getBoolean(StaticAccess.IS_PREMIUM_KEY))
        assertEquals(5L, preferences.getLong(StaticAccess.MESSAGES_SENT_KEY))
        assertEquals(4321L, preferences.getLong(StaticAccess.PASS_CODE_KEY))
        // Proves that openMainActivity also called finish, not just startActivity.
        assertTrue(login.isFinishing)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Builds the main screen from the exact intent the login started, as the system would
        // launch it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertEquals(listOf("111"), main.list(PendingFragment::class.java).phones())
    }

    @Test
    fun signInWithoutPremiumFlagStoresNotPremium() {
        // Replaces clearData's document with one that has no isPremium or email, so the stored
        // premium flag must come out false.
        FirebaseFirestore.getInstance().collection(StaticAccess.USERS_TABLE).document(PHONE)
            .set(mapOf("passCode" to 4321L, "messagesSent" to 5L))
        val login = signIn(PHONE, "4321")

        assertFalse(SharedPreferenceManager(login).getBoolean(StaticAccess.IS_PREMIUM_KEY))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPassCodeOrUnknownNumberGivesAnErrorAndStays() {
        // The first pair is the right number with a wrong code, the second an unknown number with
        // the right code. Both must give the same toast and store nothing.
        for ((phone, passCode) in listOf(PHONE to "1111", "0799999999" to "4321")) {
            val login = signIn(phone, passCode)

            assertEquals("Wrong phone number or pass code", ShadowToast.getTextOfLatestToast())
            assertFalse(login.isFinishing)
            assertNull(shadowOf(login).nextStartedActivity)
            // An empty string shows that nothing was saved. getString gives an empty string, not
            // null, for a missing key.
            assertEquals("", SharedPreferenceManager(login).getString(StaticAccess.PHONE_KEY))
        }
    }

    @Test
    fun emptyFieldGivesAnErrorAndLooksNothingUp() {
        // An empty pass code stops in the click handler. The progress bar stays GONE, and no
        // lookup runs.
        val login = signIn(PHONE, "")

        assertEquals("Enter your phone number and pass code", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun signedInAlreadyOpensTheMainScreenAtOnce() {
        // Saves only the phone key, which is all LoginActivity checks before skipping its form.
        SharedPreferenceManager(RuntimeEnvironment.getApplication()).putString(StaticAccess.PHONE_KEY, PHONE)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
