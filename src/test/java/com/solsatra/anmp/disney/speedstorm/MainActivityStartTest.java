/*
 * Starts the app the way the launcher does. It resolves the MAIN/LAUNCHER activity from the
 * manifest, checks that it launches as a single task, and builds it through create, start and
 * resume with the launch intent. It then prints the decor view tree and checks the main views: the
 * content layout holds a plain SurfaceView first, the top and bottom layouts exist, and the
 * notifications API uses FcmNotificationHandler as its base handler. print walks the view tree
 * depth first and writes one line per view with its class, resource entry name and size.
 */
package com.solsatra.anmp.disney.speedstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsatra.disney.speedstorm.FcmNotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: the launcher activity from the manifest, built through create, start and
 * resume. Printing its window is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherStartsWithGameSurfaceBetweenTopAndAdLayouts() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first activity that answers the launcher intent; the cast to
        // MainActivity after setup assumes it is that class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends android.app.Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class);
        // One game activity: a restart or a notification tap reaches the running one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launcher.activityInfo.launchMode);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(activityClass, launch).setup().get();

        View decor = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        print(decor, "", out);
        // Printed to standard output so the laid-out tree can be read from the test output.
        System.out.println(out);

        FrameLayout content = activity.findViewById(R.id.content_layout);
        assertSame(content, activity.contentLayout);
        // Compares exact classes, so a SurfaceView subclass at index 0 fails this check.
        assertEquals(SurfaceView.class, content.getChildAt(0).getClass());
        assertNotNull(activity.topLayout);
        assertNotNull(activity.bottomLayout);
        // The handler is read from the private field mBaseNotificationHandler through reflection,
        // so renaming that field breaks this check.
        assertEquals(FcmNotificationHandler.class,
                ReflectionHelpers.getField(activity.GetNotificationsAPI(), "mBaseNotificationHandler").getClass());
    }

    private static void print(View view, String indent, StringBuilder out) {
        // Only positive ids are looked up as resource entry names; views with no id (View.NO_ID,
        // −1) print without an id part.
        String id = view.getId() > 0 ? " id/" + view.getResources().getResourceEntryName(view.getId()) : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(id)
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level indents its children by two more spaces.
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
