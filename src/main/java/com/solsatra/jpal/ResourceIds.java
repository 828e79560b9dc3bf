/*
 * Holds int resource identifiers as mutable static fields, grouped by resource type into the
 * nested classes string and style. Callers read them by name wherever a resource id is needed.
 */
package com.solsatra.jpal;

public final class ResourceIds
{
    public static final class string
    {
        public static int STR_BUTTON_OK = 0x7f11008a;
        public static int STR_POPUP_NOT_ENOUGH_SPACE_BODY = 0x7f11008b;
        public static int STR_POPUP_NOT_ENOUGH_SPACE_TITLE = 0x7f11008c;
        public static int app_name = 0x7f1100a9;
    }

    public static final class style
    {
        public static int AppTheme = 0x7f12000b;
        public static int AppTheme_AppBarOverlay = 0x7f12000c;
        public static int AppTheme_NoActionBar = 0x7f12000d;
        public static int AppTheme_PopupOverlay = 0x7f12000e;
    }
}
