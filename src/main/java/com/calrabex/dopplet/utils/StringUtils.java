package com.calrabex.dopplet.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmpty(String str) {
        if (str == null || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isServerUrl(String str) {
        // The prefix check is literal and case-sensitive, so only strings beginning with "http:"
        // or "https:" pass.
        if (isEmpty(str) || (!str.startsWith("http:") && !str.startsWith("https:"))) {
            return false;
        } else {
            return true;
        }
    }

    public final static boolean isEmailInValid(CharSequence target) {
        return TextUtils.isEmpty(target)
                || !android.util.Patterns.EMAIL_ADDRESS.matcher(target)
                .matches();
    }

    public final static boolean isPasswordInValid(String target) {
        // Lengths 0 to 5 are invalid, and target must not be null.
        return (target.length() < ValidationManager.PASSWORD_MIN_LENGTH);
    }

    /**
     * Get a quantity-based string
     *
     * @param size
     * @param entityName
     * @return base on size, returns a string that could be "No items" or "1
     * item" or "12 items".
     */
    public static String getQuantityString(int size, String entityName) {
        String finalValue = "";
        // The plural just appends "s": (12, "item") gives "12 items" and (0, "item") gives "No
        // items". Negative sizes fall to default, e.g. "-1 items".
        switch (size) {
            case 0:
                finalValue = "No " + entityName + "s";
                break;
            case 1:
                finalValue = "1 " + entityName;
                break;
            default:
                finalValue = size + " " + entityName + "s";
                break;
        }

        return finalValue;
    }

    /**
     * Append ": " to the key name if missing, creating a key-value pair, then
     * appends the value to the string and makes the key part bold.</br>
     * then it returns a SpannableString representing the final result.
     *
     * @param keyName  the string representing the keyname.
     * @param keyValue the string representing the keyValue.
     * @return it returns a SpannableString of the appends key and value.
     */
    public static SpannableString getKeyValueSpan(String keyName, String keyValue) {
        SpannableString keyValueSpan;
        // keyName needs at least two characters or substring throws. The bold span covers the key
        // together with its ": " suffix.
        String endChars = keyName.substring(keyName.length() - 2);

        if (!endChars.equals(": ")) {
            keyName = keyName + ": ";
        }
        keyValueSpan = new SpannableString(keyName + keyValue);
        keyValueSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, keyName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return keyValueSpan;
    }

    /**
     * Formant the double into only 2 digits after .
     *
     * @param d
     * @return format string with only 2 digits after .
     */
    public static String formatDouble(double d) {
        // Locale.ENGLISH keeps '.' as the separator on any device locale, so 3.14159 gives "3.14".
        return String.format(Locale.ENGLISH, "%.2f", d);
    }

    /**
     * Formant the double into only 1 digit after .
     *
     * @param d
     * @return format string with only 1 digit after .
     */
    public static String format1PDouble(double d) {
        // 3.14159 gives "3.1", and the fixed locale keeps '.' as the separator.
        return String.format(Locale.ENGLISH, "%.1f", d);
    }

    public static void doUnderline(TextView mTextView) {
        // toString() drops existing spans, so any earlier styling is replaced by the underline
        // alone.
        SpannableString spannableString = new SpannableString(mTextView
                .getText().toString());
        spannableString.setSpan(new UnderlineSpan(), 0, mTextView.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    public static boolean containsIgnoreCase(String source, String search) {
        if (source == null || search == null) {
            return false;
        }
        final int length = search.length();
        if (length == 0) {
            return true; // Empty string is contained
        }

        // Start positions are tried from the end backwards. For source "Hello" and search "LL",
        // positions 3 down to 0 are tried and 2 matches. If search is longer than source, the
        // start is negative, the loop never runs and the result is false.
        final int lastPosition = source.length() - length;
        for (int i = lastPosition; i >= 0; i--) {
            if (source.regionMatches(true, i, search, 0, length)) {
                return true;
            }
        }
        return false;
    }

    public static Spanned searchAndBoldText(String originalString, String textToBold) {

        String s = originalString;
        if (originalString!=null && !originalString.equals("")) {
            if (!TextUtils.isEmpty(textToBold) && !textToBold.equals("")) {
                // Searching lowercased copies ignores case, while the markup goes into maintext,
                // which keeps the original casing.
                s = originalString.toLowerCase(Locale.US);
                String boldText = textToBold.toLowerCase(Locale.US);
                String maintext = originalString;
                int i = -1;

                while ((i = s.indexOf(boldText, i + 1)) != -1) {
                    maintext = maintext.substring(0, i) +
                            "<font color=\"#000000\"><b>" + maintext.substring(i, i + boldText.length()) + "</b></font>" +
                            maintext.substring(i + boldText.length(), maintext.length());
                    s = maintext.toLowerCase(Locale.US);
                    LogM.e("maintext", maintext);
                    // skip past the inserted markup before searching again
                    i = i + boldText.length() + 25 + 11 - 1;
                }
                s = maintext;
            }
        }
        // The result is always parsed as HTML, so when either argument is empty the text still
        // passes through Html.fromHtml.
        return Html.fromHtml(s);
    }

    public static SpannableStringBuilder setFontBold(String text, String wordToSpan) {
        try {

            if (text != null && text.length() > 0
                    && wordToSpan != null && wordToSpan.length() > 0) {

                // Apostrophes and question marks are stripped from the search words, so "what's"
                // bolds occurrences of "whats".
                wordToSpan = wordToSpan.replace("'", "");
                wordToSpan = wordToSpan.replace("?", "");
                wordToSpan = wordToSpan.replace("’", "");
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);

                String stringWithoutQuote = wordToSpan;
                if (stringWithoutQuote != null && !stringWithoutQuote.isEmpty()
                        && !stringWithoutQuote.equals(" ")) {
                    String spans2 = stringWithoutQuote;
                    // Each space-separated word is bolded separately wherever it occurs in text,
                    // even inside longer words. Pattern.quote makes regex characters match
                    // literally.
                    String[] words = spans2.split(" ");

                    for (String spanword : words) {
                        Pattern pat = Pattern.compile(Pattern.quote(spanword), Pattern.CASE_INSENSITIVE);

                        Matcher match = pat.matcher(text);
                        while (match.find()) {
                            int start = match.start();
                            int end = match.end();
                            // One empty state set matches every state, so the text is black in all
                            // states. Size -1 and RelativeSizeSpan(1f) keep the original size.
                            ColorStateList c = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
                            spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, c, null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBuilder.setSpan(new RelativeSizeSpan(1f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return spanBuilder;
            } else {
                // Null or empty text gives an empty builder; with no word to bold, the text is
                // given back as it is. Any exception gives an empty builder.
                return new SpannableStringBuilder(text == null ? "" : text);
            }

        }catch (Exception e){
            e.printStackTrace();
            return new SpannableStringBuilder("");
        }
    }
}
