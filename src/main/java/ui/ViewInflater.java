/*
 * Creates views for layout inflation, either through factory methods returning tinted or AppCompat
 * widgets, or by reflectively loading a View class by name. Reflected constructors taking a
 * Context and an AttributeSet are cached by name in a static map shared by all instances, so
 * repeat lookups skip class loading.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Constructor;

import collection.KeyValueMap;
import widget.TintedEditText;
import widget.TintedSpinner;

public class ViewInflater {

    /**
     * Parameter types of the constructor that createView looks up.
     */
    public static final Class[] constructorSignature = {Context.class, AttributeSet.class};
    public static final int[] ON_CLICK_ATTRS = new int[]{android.R.attr.onClick};
    public static final int[] ACCESSIBILITY_HEADING_ATTRS = new int[]{android.R.attr.accessibilityHeading};
    public static final int[] PANE_TITLE_ATTRS = new int[]{android.R.attr.accessibilityPaneTitle};
    public static final int[] SCREEN_READER_FOCUSABLE_ATTRS = new int[]{android.R.attr.screenReaderFocusable};
    public static final String[] WIDGET_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};
    public static final KeyValueMap CONSTRUCTOR_CACHE = new KeyValueMap();
    /**
     * Argument array passed to every reflective constructor call made through this instance.
     */
    public final Object[] constructorArgs = new Object[2];

    public TintedEditText createEditText(Context context, AttributeSet attrs) {
        return new TintedEditText(context, attrs);
    }

    public AppCompatButton createButton(Context context, AttributeSet attrs) {
        return new AppCompatButton(context, attrs);
    }

    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new AppCompatCheckBox(context, attrs);
    }

    public TintedSpinner createSpinner(Context context, AttributeSet attrs) {
        return new TintedSpinner(context, attrs);
    }

    public AppCompatTextView createTextView(Context context, AttributeSet attrs) {
        return new AppCompatTextView(context, attrs);
    }

    public final View createView(Context context, String name, String prefix) {
        // The cache key is the bare name without prefix, so a name first cached with one prefix
        // returns that same constructor when later requested with another.
        Constructor<? extends View> constructor = (Constructor<? extends View>) CONSTRUCTOR_CACHE.get(name);
        try {
            if (constructor == null) {
                // The class is loaded without running its static initializer, and asSubclass
                // throws if it is not a View; prefix android.widget. with name Button loads
                // android.widget.Button.
                Class<? extends View> clazz = Class.forName(prefix != null ? (prefix + name) : name, false, context.getClassLoader()).asSubclass(View.class);
                constructor = clazz.getConstructor(constructorSignature);
                CONSTRUCTOR_CACHE.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View)constructor.newInstance(this.constructorArgs);
        }
        catch (Exception e) {
            return null;
        }
    }
}
