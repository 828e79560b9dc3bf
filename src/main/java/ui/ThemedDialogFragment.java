/*
 * Builds its dialog as a ThemedDialog with the fragment's theme and applies the DialogFragment
 * style to it, deferring to the superclass for any other dialog type.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * An extended androidx DialogFragment that allows its inheritors to use a themed dialog.
 */
public class ThemedDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        if (dialog instanceof  ThemedDialog) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            switch (style) {
                case STYLE_NO_INPUT:
                    // The no-input style makes the window ignore focus and touch, then falls
                    // through so the dialog also loses its title.
                    dialog.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // fall through
                case STYLE_NO_TITLE:
                case STYLE_NO_FRAME:
                    // The title feature is requested through the dialog's behavior object;
                    // STYLE_NORMAL matches no case and requests nothing.
                    themedDialog.getBehavior().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
