package com.calrabex.dopplet.utils;

import android.text.Editable;
import android.widget.EditText;

/**
 * Formats a phone field as "(###) ###-####" while typing (see MaskWatcher) and keeps the cursor
 * at the end. The callers strip "(", ")", "-" and " " again before sending the number.
 */
public class PhoneNumberFormatter extends MaskWatcher {
    private final EditText editText;

    public PhoneNumberFormatter(EditText editText) {
        super("(###) ###-####");
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (editText.getSelectionEnd() != editable.length() && editText.getText() == editable) {
            editText.setSelection(editable.length());
        }
    }
}
