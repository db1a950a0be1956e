package com.calrabex.dopplet.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that rewrites the text into a mask, '#' standing for one digit: with
 * "(###) ###-####", typing 5551234567 shows "(555) 123-4567". Other characters are dropped,
 * extra digits are cut off, and a mask character is written only when a digit follows it, so
 * deleting never gets stuck on one. A leading "+1" country code is dropped, since the callers add
 * it again when they send the number.
 */
public class MaskWatcher implements TextWatcher {
    private final String mask;
    private boolean isRunning = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    /**
     * The watcher for the (US) phone field.
     */
    public static MaskWatcher buildPhone() {
        return new MaskWatcher("(###) ###-####");
    }

    /**
     * Fills the mask with the digits of text, as described above.
     */
    public String format(CharSequence text) {
        String input = text.toString().trim();
        if (input.startsWith("+1")) {
            input = input.substring(2);
        }
        String digits = input.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char m = mask.charAt(i);
            out.append(m == '#' ? digits.charAt(next++) : m);
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The replace below calls this watcher again; the flag ends that round.
        if (isRunning) {
            return;
        }
        String formatted = format(editable);
        if (!formatted.contentEquals(editable)) {
            isRunning = true;
            editable.replace(0, editable.length(), formatted);
            isRunning = false;
        }
    }
}
