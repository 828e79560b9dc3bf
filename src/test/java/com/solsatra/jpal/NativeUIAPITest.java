package com.solsatra.jpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solsatra.disney.speedstorm.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCalls.NativeUI.class)
public class NativeUIAPITest
{
    @Test
    public void modalAlertShowsItsTextAndButtonsReportsTheClickAndHides()
    {
        NativeCalls.calls.clear();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        NativeUIAPI nativeUI = activity.GetNativeUIAPI();
        nativeUI.RegisterNativeContext(11);

        // A text that names a string resource shows that string.
        NativeUIAPI.NativeAlertParams params = nativeUI.CreateNativeAlertParams("app_name", "A new season is out.", "STR_BUTTON_OK", 0);
        params.AddAction("Later", 1);
        params.AddAction("Store", 2);
        assertTrue(nativeUI.ShowModalAlert(params));

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Speedstorm", ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A new season is out.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Store", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NotifyModalAlertAction(11,2)"), NativeCalls.calls);
        assertFalse(alert.isShowing());

        assertTrue(nativeUI.ShowModalAlert(nativeUI.CreateNativeAlertParams("Wait", "Connecting", "Cancel", 1)));
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        nativeUI.HideModalAlert();
        assertFalse(second.isShowing());
    }
}
