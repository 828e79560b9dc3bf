/*
 * Runs a UI step chosen by opcode; the one handled here shows the in-game browser's page-load
 * error. Any other opcode does nothing.
 */
package tasks;

import android.app.AlertDialog;
import android.view.View;

import com.solsatra.ingamebrowser.IgbWebViewClient;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.solsatra.ingamebrowser.LocalizedStrings;
import com.solsatra.ingamebrowser.ModalCancelListener;
import com.solsatra.ingamebrowser.ModalClickListener;

/**
 * A UI-thread action picked by opcode. 11: a page failed to load in the browser of owner (an
 * IgbWebViewClient); arg, its WebView, is hidden and the localized error shows until OK or back
 * closes the browser (in modal mode with the error "LoadPageFailed").
 */
public final class UiAction implements Runnable {

    public final int opcode;
    public final Object owner;
    public final Object arg;

    public UiAction(int opcode, Object owner, Object arg) {
        this.opcode = opcode;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 11: {
                final InGameBrowser browser = ((IgbWebViewClient) owner).browser;
                // A finishing browser gets neither the hidden page nor a dialog, since it has
                // nothing left to attach one to.
                if (browser.isFinishing()) {
                    break;
                }
                browser.hideProgress();
                ((View) arg).setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(browser)
                        .setMessage(LocalizedStrings.NET_ERROR_MESSAGES[browser.m_language]);
                if (InGameBrowser.m_isInModalMode) {
                    // In modal mode both listeners get this action, so they can reach owner and
                    // arg.
                    builder.setPositiveButton(LocalizedStrings.OK_BUTTON_LABELS[browser.m_language], new ModalClickListener(this))
                            .setOnCancelListener(new ModalCancelListener(this));
                } else {
                    // Outside modal mode, OK and back both just close the browser.
                    builder.setPositiveButton(LocalizedStrings.OK_BUTTON_LABELS[browser.m_language], (dialog, which) -> browser.exit())
                            .setOnCancelListener(dialog -> browser.exit());
                }
                builder.show();
                break;
            }
            default:
                break;
        }
    }
}
