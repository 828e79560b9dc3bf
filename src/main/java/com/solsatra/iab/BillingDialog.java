/*
 * Builds a modal, full-window dialog from a fixed layout and theme. The title is the app's label,
 * and the message is either a given string resource or that label. Three buttons are kept in an
 * array by index, and cancelType picks which buttons get a dismiss listener and which are shown.
 * setButton later relabels a button and replaces its listener. onKeyDown moves focus among the
 * visible buttons and clicks a selected one from key input, so the dialog can be driven without
 * touch.
 */
package com.solsatra.iab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class BillingDialog extends Dialog {
    public static final int DEFAULT_ID = 0;

    /**
     * Always three slots. create fills them from three layout views, and setButton addresses them
     * by index 0 to 2.
     */
    public Button[] buttons;

    public ProgressBar progressBar;

    public TextView titleView;

    public TextView messageView;

    public BillingDialog(Context c, int s) {
        super(c, s);
    }

    public static BillingDialog create(Activity context, int cancelType, int messageId) {
        BillingDialog dialog = new BillingDialog(context, 2131886713);
        dialog.buttons = new Button[3];
        dialog.progressBar = null;
        dialog.titleView = null;
        dialog.messageView = null;

        String appName = null;
        dialog.setContentView(2131493015);

        dialog.messageView = (TextView)dialog.findViewById(2131297062);
        dialog.titleView = (TextView)dialog.findViewById(2131297061);
        // The label comes from labelRes when it is set, else from nonLocalizedLabel. Any
        // exception, such as a null nonLocalizedLabel, leaves appName null.
        try {
            ApplicationInfo aInfo = context.getApplicationInfo();
            if (aInfo.labelRes != 0) {
                appName = context.getString(aInfo.labelRes);
            } else {
                appName = aInfo.nonLocalizedLabel.toString();
            }
        } catch (Exception ignored) {}

        // A positive messageId is used as a string resource id for the message; otherwise
        // the message falls back to the app name.
        if (messageId > 0) {
            dialog.messageView.setText(messageId);
        } else if (appName != null) {
            dialog.messageView.setText(appName);
        }

        // With no app name, the title keeps whatever text the layout gives it.
        if (appName != null)
            dialog.titleView.setText(appName);

        Button cancelButtonField = (Button) dialog.findViewById(2131296371);
        dialog.buttons[0] = cancelButtonField;
        Button negativeButtonField = (Button) dialog.findViewById(2131296372);
        dialog.buttons[1] = negativeButtonField;
        Button positiveButtonField = (Button) dialog.findViewById(2131296373);
        dialog.buttons[2] = positiveButtonField;
        dialog.progressBar = (ProgressBar) dialog.findViewById(2131296792);
        // Back presses and outside touches can't close the dialog, so only the button listeners
        // dismiss it.
        dialog.setCancelable(false);


        // cancelType 0 dismisses from the middle button. Type 1 shows the first and third buttons,
        // hides the middle one and dismisses from the first. Type 2 dismisses from the middle
        // button and shows the progress bar. Any other value wires no listener at all.
        if (cancelType == 0) {
            dialog.buttons[1].setOnClickListener(new DismissClickListener(dialog, 0));
        } else if (cancelType == 1) {
            dialog.buttons[0].setVisibility(View.VISIBLE);
            dialog.buttons[0].setOnClickListener(new DismissClickListener(dialog, 1));
            dialog.buttons[1].setVisibility(View.INVISIBLE);
            dialog.buttons[2].setVisibility(View.VISIBLE);
        } else if (cancelType == 2) {
            dialog.buttons[1].setOnClickListener(new DismissClickListener(dialog, 2));
            dialog.progressBar.setVisibility(View.VISIBLE);
        }

        Window window = dialog.getWindow();
        // getWindow can return null, in which case the sizing step is skipped and the dialog keeps
        // its default size.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = -1;
            layoutParams.width = -1;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    /**
     * Indices outside 0 to 2 are ignored silently. A non-positive AId keeps the current text but
     * still replaces the listener; for example, setButton(2, 0, l) only rewires the third button.
     */
    public final void setButton(int index, int AId, DialogClickListener listener) {
        if (index <= 2 && index >= 0) {
            if (AId > 0) {
                this.buttons[index].setText(AId);
            }

            this.buttons[index].setOnClickListener(listener);
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // For this pair of codes every visible button requests focus in turn, so the last visible
        // one in array order ends up focused.
        if (keyCode == 21 || keyCode == 22) {
            for (Button button : buttons) {
                if (button.getVisibility() == View.VISIBLE) {
                    button.setFocusableInTouchMode(true);
                    button.requestFocus();
                }
            }
        } else {
            // This code clicks the first visible, selected button and consumes the event. If none
            // is selected, the event falls through to default handling. The last pair of codes is
            // consumed with no action.
            if (keyCode == 96) {
                for (Button button : buttons) {
                    if (button.getVisibility() == View.VISIBLE && button.isSelected()) {
                        button.performClick();
                        return true;
                    }
                }
            } else if ((keyCode == 19) || (keyCode == 20)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
