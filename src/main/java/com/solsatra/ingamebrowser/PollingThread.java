/*
 * Runs one of three jobs chosen by mode, and the type of target depends on it: an InGameBrowser
 * for modes 0 and 1, a String key otherwise. The browser loops run until mIsRunning goes false and
 * post their work to the UI thread as TaskRunnable codes 11 and 12. The delete job makes a single
 * pass over every package listed in OLPDataSharing.
 */
package com.solsatra.ingamebrowser;

import android.net.Uri;
import android.view.InputDevice;

import com.solsatra.olplatform.OLPDataSharing;

import ui.TaskRunnable;

/**
 * Mode 0 polls for the joypad device, mode 1 polls the joystick axes,
 * any other mode deletes a key from the shared Solsatra content providers.
 */
public final class PollingThread extends Thread
{
    public final int mode;

    public final Object target;

    public PollingThread(int mode, Object target)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
        case 0:
            // Refreshes the selected joystick device every ten seconds. An interrupted sleep is
            // ignored, so only mIsRunning ends the loop.
            while (((InGameBrowser)target).mIsRunning)
            {
            	((InGameBrowser)target).m_SelectedInputDevice = ((InGameBrowser)target).findBySource(InputDevice.SOURCE_JOYSTICK);
                ((InGameBrowser)target).runOnUiThread(new TaskRunnable(11, this));

                try {
                    sleep(10000L);
                } 
                catch (Exception ex) 
                {
                	
                }
            }
            break;

        case 1:
            while (((InGameBrowser)target).mIsRunning) {
                // Applies a 0.3 dead zone on every axis. With leftJoystickX at 0.25 and the other
                // axes at zero nothing is posted, but at 0.35 one update is posted per 30 ms tick.
                if (Math.abs(((InGameBrowser)target).leftJoystickX) >= 0.3D ||
                        Math.abs(((InGameBrowser)target).leftJoystickY) >= 0.3D ||
                        Math.abs(((InGameBrowser)target).rightJoystickX) >= 0.3D ||
                        Math.abs(((InGameBrowser)target).rightJoystickY) >= 0.3D) {
                    ((InGameBrowser)target).runOnUiThread(new TaskRunnable(12, this));
                }

                try {
                    sleep(30L);
                } catch (Exception exception) {

                }
            }
            break;
        
        default:
            // Holding the list's lock stops other code that locks on it from changing it mid-loop.
            // Each provider's failure is swallowed so the remaining packages are still tried.
            synchronized (OLPDataSharing.solsatraPackages) 
            {
                int i = OLPDataSharing.solsatraPackages.size();

                for (int j = 0; j < i; j++) 
                {
                     Uri keyUri = Uri.parse("content://" + OLPDataSharing.solsatraPackages.get(j) + "/key/");

                     try 
                     {
                         OLPDataSharing.s_applicationContext.getContentResolver().delete(keyUri, "key=?",
                        		 new String[] { (String)target });
                     }
                     catch (Exception exception) 
                     {
                    	 
                     }
                 }
             }
             break;
         }
     }
}
