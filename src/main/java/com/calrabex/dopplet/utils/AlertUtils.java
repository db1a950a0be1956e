package com.calrabex.dopplet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrabex.dopplet.R;

/**
 * The app's alert dialogs, all built on the dialog_alert layout (tvTitle, tvMessage, btnOk and,
 * inside ll_cancel, btnCancel). A dialog is shown before it is returned, so callers may look up
 * btnOk on it and set their own listener. A context that belongs to no activity (a service) gets
 * a toast with the message instead, and null is returned.
 */
public class AlertUtils {

    /**
     * Message with an OK button. showTitle is true for the error alerts, which carry the title
     * "Error"; with false the title line is hidden.
     */
    public static Dialog showSimpleAlert(Context context, boolean showTitle, CharSequence title, CharSequence message) {
        return showWithActions(context, showTitle ? title : "", message, null, null, null, true);
    }

    /**
     * Message with an OK button; an empty title hides the title line.
     */
    public static Dialog showSimpleAlert(Context context, CharSequence title, CharSequence message) {
        return showWithActions(context, title, message, null, null, null, true);
    }

    /**
     * Message that stays until OK is pressed; OK closes it and then calls okListener with
     * BUTTON_POSITIVE.
     */
    public static Dialog showSimpleAlert(Context context, CharSequence title, CharSequence message,
                                         final DialogInterface.OnClickListener okListener) {
        // The listener wants the dialog, which exists only once showWithActions has returned.
        final Dialog[] shown = new Dialog[1];
        shown[0] = showWithActions(context, title, message, null, null, v -> {
            if (okListener != null) {
                okListener.onClick(shown[0], DialogInterface.BUTTON_POSITIVE);
            }
        }, false);
        return shown[0];
    }

    /**
     * Help text (a field's explanation) with an OK button; an empty or missing title hides the
     * title line.
     */
    public static Dialog showSimpleAlertHelp(Context context, CharSequence message) {
        return showSimpleAlert(context, "", message);
    }

    public static Dialog showSimpleAlertHelp(Context context, CharSequence title, CharSequence message) {
        return showSimpleAlert(context, title, message);
    }

    /**
     * Message whose OK button closes the dialog and then runs the action; it cannot be dismissed
     * any other way.
     */
    public static Dialog showAlertWithAction(Context context, CharSequence message, View.OnClickListener okAction) {
        return showWithActions(context, "", message, null, null, okAction, false);
    }

    /**
     * Titled message whose only button, OK, closes the dialog and then runs the action.
     */
    public static Dialog showConfirmAlert(Context context, CharSequence title, CharSequence message,
                                          View.OnClickListener okAction) {
        return showWithActions(context, title, message, null, null, okAction, false);
    }

    /**
     * Asks to log out: Yes closes the dialog and runs the action, No only closes it.
     */
    public static Dialog showAlertLogout(Context context, CharSequence message, View.OnClickListener yesAction) {
        return showWithActions(context, "", message, context.getString(R.string.yes), context.getString(R.string.no), yesAction, false);
    }

    /**
     * Asks whether to leave the video screen and lose the video or the edits: Yes closes the
     * dialog and runs the action, No stays.
     */
    public static Dialog showAlertVideoBackpress(Context context, CharSequence message, View.OnClickListener yesAction) {
        return showWithActions(context, "", message, context.getString(R.string.yes), context.getString(R.string.no), yesAction, false);
    }

    /**
     * Tells that the user may not post video answers now (the "can_create" flag is off). Type 0,
     * the one the callers report, is the answer limit; any other type is the viewing limit.
     */
    public static Dialog showVideoLimitAlert(Context context, int type) {
        return showSimpleAlert(context, context.getString(R.string.utils_video_limit_title),
                context.getString(type == 0 ? R.string.utils_video_limit_msg : R.string.utils_view_limit_msg));
    }

    /**
     * Explains who can view a locked answer; "Learn more" opens the given screen, "Close" only
     * closes the dialog.
     */
    public static Dialog whoCanViewThisAnswer(final Context context, final Class<? extends Activity> learnMoreActivity) {
        return showWithActions(context, context.getString(R.string.utils_who_can_view_title),
                context.getString(R.string.utils_who_can_view_msg), context.getString(R.string.utils_learn_more),
                context.getString(R.string.utils_close), v -> context.startActivity(new Intent(context, learnMoreActivity)), true);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the buttons of a shown framework AlertDialog the app colour.
     */
    public static void changeDefaultColor(android.app.AlertDialog alertDialog) {
        int color = ContextCompat.getColor(alertDialog.getContext(), R.color.app_color);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    /**
     * Builds and shows the dialog. Its first button (labelled okText, or OK) closes it and then
     * runs okAction, if any; with cancelText there is a second button that only closes it. A dialog
     * that is not cancelable goes away only through its buttons. Without an activity behind the
     * context, the message is toasted and null returned.
     */
    private static Dialog showWithActions(Context context, CharSequence title, CharSequence message,
                                          String okText, String cancelText, final View.OnClickListener okAction,
                                          boolean cancelable) {
        Activity activity = findActivity(context);
        if (activity == null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCancelable(cancelable);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);

        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setText(okText == null ? context.getString(R.string.ok) : okText);
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (okAction != null) {
                okAction.onClick(v);
            }
        });
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        if (cancelText != null) {
            btnCancel.setText(cancelText);
        }
        view.findViewById(R.id.ll_cancel).setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        return show(activity, dialog);
    }

    private static Dialog show(Activity activity, Dialog dialog) {
        try {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // The activity's window can be gone even though it is not finishing yet.
            LogM.e("AlertUtils", e.toString());
        }
        return dialog;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
