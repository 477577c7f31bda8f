/*
 * Static helpers and shared key names: Base64 text conversion, date formatting, random id
 * building, word capitalisation, clipboard copy and reading the app's version code. The string
 * constants name the preference file, the preference keys and the database nodes that the other
 * classes use.
 */
package com.evrivo.sync.extras.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import es.dmoral.toasty.Toasty;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaticAccess {
    public static final String PUBLIC_PREF_TABLE = "Sync", PHONE_KEY = "phoneNumber";
    public static final String EMAIL_KEY = "email", IS_PREMIUM_KEY = "isPremium";
    public static final String MESSAGES_SENT_KEY = "messagesSent", STATUS_KEY = "status";
    public static final String PASS_CODE_KEY = "passCode", SMTP_EMAIL_KEY = "smtpEmail", SMTP_HASH_KEY = "smtpHash";
    public static final String USERS_TABLE = "users", SYNC_TABLE = "sync";

    // A function to encode string content as Base64
    public static String encrypt(String raw) {
        // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline,
        // and decrypt accepts that form back.
        return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    // A function to decode Base64 encoded string content
    public static String decrypt(String encrypted) {
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    // A function to convert long time into readable time
    public static String convertToDate(long time) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(time);
        // Uses a 12-hour clock with an AM/PM marker in the device's default time zone, so 14:05
        // shows as "02:05 PM".
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(calendar.getTime());
    }

    // A function to generate a random alphanumeric id of at most the given length
    public static String getGeneratedID(int length) {
        byte[] array = new byte[256];
        new Random().nextBytes(array);
        // Decoding random bytes as UTF-8 turns invalid sequences into replacement characters. Only
        // ASCII letters and digits pass the filter, so the id may be shorter than length, and a
        // zero or negative length gives an empty string.
        String randomString = new String(array, StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < randomString.length(); i++) {
            char index = randomString.charAt(i);
            if (((index >= 'a' && index <= 'z') || (index >= 'A' && index <= 'Z') || (index >= '0' && index <= '9')) && length > 0) {
                stringBuilder.append(index);
                length--;
            }
        }
        return stringBuilder.toString();
    }

    // A function to capitalize the first letter of each word
    public static String capitalizeEachWord(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        // Only letters form words, so digits and punctuation split them: "hELLO wORLD-2x" becomes
        // "Hello World-2X".
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            // The replacement holds only letters, so it has no $ or backslash that
            // appendReplacement would need escaped.
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(stringBuffer).toString();
    }

    // A function to copy clips to clipboard
    public static String copyToClipboard(Context context, String information, String clipContent) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copied_item", clipContent);
        clipboardManager.setPrimaryClip(clipData);
        Toasty.info(context, information + ": " + clipContent).show();
        // Returns the ClipData's debug text, not the copied content.
        return clipData.toString();
    }

    // A function to fetch current version code of the application
    public static int getCurrentVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays -1 when the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
