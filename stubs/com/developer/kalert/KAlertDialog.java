package com.developer.kalert;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the KAlertDialog library, which no registry here serves: a plain AlertDialog. The
 * app shows only type 0, the plain dialog, so the type and the flag beside it change nothing.
 */
public class KAlertDialog extends AlertDialog {

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context, int alertType, boolean flag) {
        super(context);
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(String text, KAlertClickListener listener) {
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> listener.onClick(this));
        return this;
    }

    public KAlertDialog setCancelClickListener(String text, KAlertClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> listener.onClick(this));
        return this;
    }
}
