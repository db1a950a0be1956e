package com.calrabex.dopplet.utils;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Form checks behind the screens' error messages. Each takes the field (its text is trimmed) or
 * the text itself; emptiness is checked on its own by isEditTextValid, but every format check
 * also fails on empty text.
 */
public class ValidationManager {
    /**
     * 2 to 50 letters (any alphabet), with spaces, apostrophes, dots and hyphens between words.
     */
    private static final Pattern FULL_NAME = Pattern.compile("^\\p{L}[\\p{L} .'-]{0,48}[\\p{L}.]$");
    /**
     * 3 to 30 of letters, digits, '_' and '.', as used in profile links.
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_.]{3,30}$");
    /**
     * A YouTube video link: youtube.com/watch?v=ID, /embed/ID, /v/ID, /shorts/ID or youtu.be/ID.
     */
    private static final Pattern YOUTUBE_URL = Pattern.compile(
            "^(https?://)?(www\\.|m\\.)?(youtube\\.com/(watch\\?(.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)[A-Za-z0-9_-]{11}.*$");
    public static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * A US number without its country code: 10 digits once the formatting is taken out.
     */
    public static final int MOBILE_DIGITS = 10;

    /**
     * False when the field is empty or holds only spaces.
     */
    public static boolean isEditTextValid(EditText editText) {
        return !text(editText).isEmpty();
    }

    public static boolean isValidEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(text(editText)).matches();
    }

    public static boolean isValidFullName(EditText editText) {
        return isValidFullName(text(editText));
    }

    public static boolean isValidFullName(String fullName) {
        return fullName != null && FULL_NAME.matcher(fullName.trim()).matches();
    }

    public static boolean isValidUserName(EditText editText) {
        return isValidUserName(text(editText));
    }

    public static boolean isValidUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName.trim()).matches();
    }

    /**
     * The formatted phone field, e.g. "(555) 123-4567": exactly 10 digits, "+1" not counted.
     */
    public static boolean isValidMobile(EditText editText) {
        String number = text(editText);
        if (number.startsWith("+1")) {
            number = number.substring(2);
        }
        if (!number.matches("[0-9()\\- ]+")) {
            return false;
        }
        return number.replaceAll("[^0-9]", "").length() == MOBILE_DIGITS;
    }

    /**
     * At least 6 characters, the same minimum as StringUtils.isPasswordInValid.
     */
    public static boolean isValidPassWord(EditText editText) {
        return editText.getText().toString().length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * The confirmation field holds exactly the password (not trimmed).
     */
    public static boolean isMatchPassword(EditText password, EditText confirmPassword) {
        return password.getText().toString().equals(confirmPassword.getText().toString());
    }

    /**
     * True for a link that the YouTube player screen can play; other links open in the web view.
     */
    public static boolean isValidYoutubeUrl(String url) {
        return url != null && YOUTUBE_URL.matcher(url.trim()).matches();
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
