/*
 * Skips the form whenever a phone number is already saved. Otherwise a button click reads the
 * users document whose id is the typed phone, compares its pass code as a number, and on a match
 * copies the user's fields into shared preferences before opening MainActivity. MainActivity reads
 * those preferences back, and the phone key also serves as the signed-in flag.
 */
package com.evrivo.sync

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.evrivo.sync.extras.models.User
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.evrivo.sync.extras.utils.StaticAccess
import com.google.firebase.firestore.FirebaseFirestore
import es.dmoral.toasty.Toasty

/**
 * The launcher: signs in with the phone number and pass code of a document in the users collection
 * and stores the user's fields for the main screen. A phone number stored already opens it at once.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var sharedPreferenceManager: SharedPreferenceManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceManager = SharedPreferenceManager(this)
        // Only the presence of a saved phone decides this. No server check runs on this path.
        if (sharedPreferenceManager.getString(StaticAccess.PHONE_KEY).isNotEmpty()) {
            openMainActivity()
            return
        }
        // The layout is set after the early return, so a signed-in start never inflates the form.
        setContentView(R.layout.activity_login)

        val phoneBox = findViewById<EditText>(R.id.phoneBox)
        val passwordBox = findViewById<EditText>(R.id.passwordBox)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val phone = phoneBox.text.toString().trim()
            val passCode = passwordBox.text.toString().trim()
            // Blank or whitespace-only input stops here, before any network call and while the
            // progress bar is still hidden.
            if (phone.isEmpty() || passCode.isEmpty()) {
                Toasty.error(this, "Enter your phone number and pass code").show()
                return@setOnClickListener
            }

            progressBar.visibility = View.VISIBLE
            // The document id is the trimmed phone exactly as typed, so the same number written
            // with other inner spacing or a prefix names another document.
            FirebaseFirestore.getInstance().collection(StaticAccess.USERS_TABLE).document(phone).get()
                .addOnCompleteListener { task ->
                    progressBar.visibility = View.GONE
                    // A failed read, a missing document and a document that maps to null all fall
                    // through to the same error as a wrong pass code.
                    val user = if (task.isSuccessful) task.result.toObject(User::class.java) else null
                    // The typed code is parsed as a Long: "04321" matches a stored 4321, and input
                    // with any non-digit gives null, which never matches.
                    if (user != null && user.passCode == passCode.toLongOrNull()) {
                        // This write is what lets the next launch skip this screen.
                        sharedPreferenceManager.putString(StaticAccess.PHONE_KEY, phone)
                        sharedPreferenceManager.putString(StaticAccess.EMAIL_KEY, user.email)
                        sharedPreferenceManager.putBoolean(StaticAccess.IS_PREMIUM_KEY, user.isPremium)
                        sharedPreferenceManager.putLong(StaticAccess.MESSAGES_SENT_KEY, user.messagesSent)
                        sharedPreferenceManager.putLong(StaticAccess.PASS_CODE_KEY, user.passCode)
                        openMainActivity()
                    } else {
                        Toasty.error(this, "Wrong phone number or pass code").show()
                    }
                }
        }
    }

    private fun openMainActivity() {
        // Finishing removes the login screen, so Back from the main screen does not return to it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
