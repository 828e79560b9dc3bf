/*
 * Relays toolbar menu mode changes to the host's window callback, reporting the support action bar
 * panel as closed or opened; item selections are left unhandled.
 */
package ui;

import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

import menu.PanelMenu;
import menu.PanelMenuCallback;
import widget.ToolbarMenuCallback;

/**
 * Forwards menu events from the toolbar to the window callback.
 */
public final class MenuCallback implements ToolbarMenuCallback, PanelMenuCallback {

    public final PanelHost owner;

    public MenuCallback(PanelHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onMenuModeChange(PanelMenu menu) {
        PanelHost panelHost = this.owner;
        // When the toolbar reports true here the panel is reported closed; otherwise the window
        // callback must first accept preparing the options panel before it is told the menu
        // opened.
        boolean showingOverflowMenu = panelHost.decorToolbar.toolbar.p();
        final Window.Callback cb = panelHost.windowCallback;
        if (showingOverflowMenu) {
            cb.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        } else if (cb.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            cb.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }

    @Override
    public final boolean onMenuItemSelected(PanelMenu menu, MenuItem item) {
        // Returning false leaves the selected item unconsumed.
        return false;
    }
}
