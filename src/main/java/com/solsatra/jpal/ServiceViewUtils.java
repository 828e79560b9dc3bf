/*
 * Static helpers that each wrap one platform call. They build a BlendModeColorFilter from a color
 * and mode, and save styleable attribute data on a CoordinatorLayout with fixed default style
 * arguments. They also bind a service through the bindService overload that takes an Executor.
 */
package com.solsatra.jpal;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.concurrent.Executor;

public abstract class ServiceViewUtils
{
    public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode blendMode)
    {
        return new BlendModeColorFilter(color, blendMode);
    }

    public static void noOp()
    {
    }

    public static void saveStyleableAttributes(CoordinatorLayout view, Context context, int[] attrs, AttributeSet attrSet, TypedArray a)
    {
        // 2130968919 goes in as defStyleAttr and 0 as defStyleRes.
        view.saveAttributeDataForStyleable(context, attrs, attrSet, a, 2130968919, 0);
    }

    public static boolean bindServiceWithExecutor(int flags, Context context, Intent intentService, ServiceConnection conn, Executor ex)
    {
        // Parameters arrive in a different order from Context.bindService, which takes flags
        // second. The boolean result tells whether the binding request was accepted.
        return context.bindService(intentService, flags, ex, conn);
    }
}
