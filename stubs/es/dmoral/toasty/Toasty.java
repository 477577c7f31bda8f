package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Toasty library, which no registry here serves: each kind is a plain Toast. */
public class Toasty {

    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
