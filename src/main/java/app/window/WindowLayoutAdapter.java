/*
 * Chooses how window layout information is computed for an activity, based on the Android SDK
 * level. The constructor fixes one WindowStrategy: ExtensionStrategy at API 34 and above,
 * BaseStrategy.fallback below. windowLayoutFor then picks a layout source by level and calls
 * createLayout with the activity and that stored strategy.
 */
package app.window;

import android.app.Activity;
import android.os.Build;

import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

import kotlin.collections.g_2;

import metrics.BaseStrategy;
import metrics.ExtensionLayout;
import metrics.ExtensionStrategy;
import metrics.LegacyLayout;
import metrics.WindowStrategy;

import reporting.ExceptionReporter;

/**
 * Adapter for window layout information.
 */
public final class WindowLayoutAdapter implements androidx.window.layout.b_2 {
    
    public final WindowStrategy strategy;
    
    public WindowLayoutAdapter() {
        this.strategy = Build.VERSION.SDK_INT >= 34 ? ExtensionStrategy.instance : BaseStrategy.fallback;
        // The inset type list is built but not kept.
        new ArrayList<>(new g_2(new Integer[]{
                WindowInsetsCompat.Type.statusBars(),
                WindowInsetsCompat.Type.navigationBars(),
                WindowInsetsCompat.Type.captionBar(),
                WindowInsetsCompat.Type.ime(),
                WindowInsetsCompat.Type.systemGestures(),
                WindowInsetsCompat.Type.mandatorySystemGestures(),
                WindowInsetsCompat.Type.tappableElement(),
                WindowInsetsCompat.Type.displayCutout()
        }, true));
    }
    
    public final WindowLayoutSource windowLayoutFor(Activity activity) {
        ExceptionReporter.checkNotNullParameter(activity, "activity");
        int sdk = Build.VERSION.SDK_INT;
        // There are three tiers: API 34 and up uses ExtensionLayout, 30 to 33 uses
        // BaseStrategy.api30, and older levels use LegacyLayout. For example, API 31 gets api30
        // paired with the fallback strategy.
        return (sdk >= 34 ? ExtensionLayout.instance : sdk >= 30 ? BaseStrategy.api30 : LegacyLayout.instance).createLayout(activity, strategy);
    }
}
