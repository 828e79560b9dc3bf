package com.solsatra.olplatform;

import android.net.Uri;

public final class KeyUpdateThread extends Thread
{
    public final int mode;
    public final String key;
    public final String value;

    public KeyUpdateThread(String key, String value, int mode)
    {
        this.mode = mode;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run()
    {
        switch(mode)
        {
        case 0:
            //modify every application except itself
            synchronized(OLPDataSharing.solsatraPackages)
            {
                for (int i = 0, list_sz = OLPDataSharing.solsatraPackages.size(); i < list_sz; ++i)
                {
                    // Uses contains, not equals: an entry such as com.a.game.KeyProvider is
                    // skipped when the package name is com.a.game.
                    if (!OLPDataSharing.solsatraPackages.get(i).contains(OLPDataSharing.s_applicationContext.getPackageName()))
                    {
                        Uri key_uri = Uri.parse("content://" + OLPDataSharing.solsatraPackages.get(i) + "/key/");
                        OLPDataSharing.AddOrUpdate(key_uri, this.key, this.value);
                    }
                }
            }
            break;
        case 1:
            //modify only itself
            synchronized(OLPDataSharing.solsatraPackages)
            {
                // The authority comes from s_applicationPackageName, not from the list.
                Uri key_uri = Uri.parse("content://" + OLPDataSharing.s_applicationPackageName + ".KeyProvider/key/");
                OLPDataSharing.AddOrUpdate(key_uri, this.key, this.value);
            }
            break;
        default:
            //modify every application including itself
            synchronized(OLPDataSharing.solsatraPackages)
            {
                for (int i = 0, list_sz = OLPDataSharing.solsatraPackages.size(); i < list_sz; ++i)
                {
                    Uri key_uri = Uri.parse("content://" + OLPDataSharing.solsatraPackages.get(i) + "/key/");
                    OLPDataSharing.AddOrUpdate(key_uri, this.key, this.value);
                }
            }
            break;
        }
    }
}
