/*
 * Wraps the Helpshift support SDK in static methods. The setters collect custom issue fields, tags
 * and FAQ filters in static fields. Each FAQ screen copies the current references into a fresh
 * config map when it opens. s_nativeSDKInitialized gates every SDK call, so Initialize must
 * succeed first or later calls log nothing and do nothing. SetActivity must store an Activity
 * before the Show methods, which pass SupportActivityHolder.activity to the SDK.
 */
package com.solsatra.helpshift;

import android.util.Log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ui.TaskRunnable;

import java.util.HashMap;

import events.EventsListener;
import client.SupportActivityHolder;

public class Helpshift
{

    /**
     * Keyed by field name, and each value is a map holding "type" and "value". ResetDataFields
     * swaps in a new map, so a config map built earlier still points at the old one.
     */
    private static HashMap<String, Object> s_customIssueFields = new HashMap<>();
    /**
     * Sent under "tags" and empty until SetTag runs. SetTag keeps the caller's array reference,
     * not a copy.
     */
    private static String[] s_tags = new String[0];
    /**
     * Holds "operator" and "tags" once SetFilter runs. Until then it stays an empty map.
     */
    private static HashMap<String, Object> s_faqFilters = new HashMap<>();
    public static native void nativeSupportSessionBegan();
    public static native void nativeSupportSessionEnded();
    public static native void nativeUnreadMessagesCountReceived(int count);
    /**
     * Always returns false, so no incoming message is reported as handled by this class.
     */
    public static boolean onMessageReceived(Context context, Object message) {
        return false;
    }

    /**
     * Becomes true only after install returns without throwing, and nothing resets it. Later
     * Initialize calls skip the install.
     */
    private static boolean s_nativeSDKInitialized = false;

    /**
     * appName and screenOrientation are not forwarded. domainName and platformId go on to the
     * install, and orientation is always -1.
     */
    public static void Initialize(Application app, String appName, String domainName, String platformId, boolean enableLogging, boolean showInAppNotification, int screenOrientation){
        Initialize(app, domainName, platformId, enableLogging, showInAppNotification, -1);
    }

    public static void Initialize(final Application app, final String domainName, final String platformId)
    {
        // Defaults are logging off, in-app notifications on and orientation -1.
        Initialize(app, domainName, platformId, false, true,-1);
    }

    public static void Initialize(final Application app, final String domainName, final String platformId, boolean enableLogging, boolean showInAppNotification,int screenOrientation)
    {
        // Any Throwable from install is swallowed and the flag stays false, so a later Initialize
        // call tries the install again.
        try
        {
            if(!s_nativeSDKInitialized)
            {
                HashMap hsConfig = new HashMap();
                // The notification key is only written when true. When false the key is left out
                // instead of being set to false.
                if (showInAppNotification) {
                    hsConfig.put("enableInAppNotification", showInAppNotification);
                }
                hsConfig.put("enableLogging", enableLogging);
                hsConfig.put("screenOrientation", screenOrientation);

                com.helpshift.Helpshift.install(app, platformId, domainName, hsConfig);
                s_nativeSDKInitialized = true;
            }

        }
        catch(Throwable ex)
        {

        }
    }

    public static void CloseHelpshiftSession() {
        // Logs even before Initialize, but only closes the session once the SDK is installed.
        Log.d("Helpshift", "closeSession: called",null);
        if (s_nativeSDKInitialized) {
            com.helpshift.Helpshift.closeSession();
        }
    }

    /**
     * A fixed string; the installed SDK is not asked for its version.
     */
    public static String GetHelpshiftSDKVersion() { return "10.3.0";}
    public static boolean IsNativeSDKInitialized() { return s_nativeSDKInitialized; }
    public static void RegisterDeviceToken(){}

    /**
     * Returns true whether or not the request was sent, so the result says nothing about
     * initialization.
     */
    public static boolean RequestUnreadMessagesCount()
    {
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "requestUnreadMessageCount is called with shouldFetchFromServer = true", null);
            com.helpshift.Helpshift.requestUnreadMessageCount(true);
        }
        return true;
    }

    public static void ResetDataFields(){
        s_customIssueFields = new HashMap<>();
    }

    /**
     * Null or a non-Activity returns false and leaves the held activity as it was.
     */
    public static boolean SetActivity(Object activity)
    {
        try {
            if (activity instanceof Activity) {
                SupportActivityHolder.activity = (Activity) activity;
                return true;
            }
        } catch (Exception ex) { }
        return false;
    }

    /**
     * Example: SetCustomDataField("level", "12", "n") stores "level" -> {type: "n", value: "12"}.
     * Calling again with the same key replaces that entry.
     */
    public static void SetCustomDataField(String key, String value, String type){
        HashMap hashMap = new HashMap();
        hashMap.put("type", type);
        hashMap.put("value", value);

        s_customIssueFields.put(key, hashMap);
    }

    /**
     * Trace of the mode mapping: 0 gives "and", 1 gives "or", 2 first becomes "or" and then "not".
     * Any other value, such as 5, ends as "or".
     */
    public static void SetFilter(int filterMode, String[] tags)
    {
        String operator = "and";
        if(filterMode != 0)
            operator = "or";
        if(filterMode != 1)
            if(filterMode == 2)
                operator = "not";

        // A new map on each call, so filters from an earlier call never carry over.
        Helpshift.s_faqFilters = new HashMap<>();
        Helpshift.s_faqFilters.put("operator",operator);
        Helpshift.s_faqFilters.put("tags", tags);
    }

    public static void SetLanguage(String language){
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "setLanguage() is called for language - " + language, null);
            com.helpshift.Helpshift.setLanguage(language);
        }
    }

    public static void SetTag(String[] tags)
    {
        Helpshift.s_tags = tags;
    }

    public static void SetupCallbacks(){
        // A new listener is built on each call but only used once the SDK is installed. run()
        // executes the TaskRunnable on the calling thread rather than starting a new one.
        EventsListener listener = new EventsListener();
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "setHelpshiftEventsListener() is called: " + listener, null);
            new TaskRunnable(20, listener).run();
        }
    }

    public static void ShowFAQSection(String sectionID)
    {
        // Holds references to the current tags, filter and custom-field objects at call time. A
        // later SetTag or SetFilter replaces the static reference and does not change this map.
        HashMap configHash = new HashMap();
        configHash.put("tags", Helpshift.s_tags);
        configHash.put("withTagsMatching", Helpshift.s_faqFilters);
        configHash.put("customIssueFields", Helpshift.s_customIssueFields);

        Activity activity = SupportActivityHolder.activity;
        // Does nothing before Initialize. The activity passed on may be null if SetActivity never
        // succeeded.
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "showFAQSection is called with sectionId" + sectionID + " & config: " + configHash + " \n Is proactive? : " + false, null);

            // Null, empty or whitespace-only IDs are logged and dropped instead of being sent to
            // the SDK.
            if (sectionID == null || sectionID.trim().isEmpty()) {
                Log.w("Helpshift", "Invalid FAQ Section ID. Ignoring call to showFAQSection API.", null);
            }
            else {
                com.helpshift.Helpshift.showFAQSection(activity, sectionID, configHash);
            }
        }
    }

    public static void ShowFAQs()
    {
        HashMap configHash = new HashMap();
        configHash.put("tags", Helpshift.s_tags);
        configHash.put("withTagsMatching", Helpshift.s_faqFilters);
        configHash.put("customIssueFields", Helpshift.s_customIssueFields);

        // Unlike the other two Show methods, no ID is needed, so only the initialization flag
        // gates the call.
        Activity activity = SupportActivityHolder.activity;
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "showFAQs is called with config: " + configHash + " \n Is proactive? " + false, null);
            com.helpshift.Helpshift.showFAQs(activity, configHash);
        }
    }

    /**
     * Same flow as ShowFAQSection, but opens the single FAQ faqId.
     */
    public static void ShowSingleFAQ(String faqId)
    {
        HashMap configHash = new HashMap();
        configHash.put("tags", Helpshift.s_tags);
        configHash.put("withTagsMatching", Helpshift.s_faqFilters);
        configHash.put("customIssueFields", Helpshift.s_customIssueFields);

        Activity activity = SupportActivityHolder.activity;
        if (s_nativeSDKInitialized) {
            Log.d("Helpshift", "showSingleFAQ() is called with publishId" + faqId + " & config: " + configHash + " \n Is proactive? : " + false, null);
            // Applies the same null/blank rejection as ShowFAQSection.
            if (faqId == null || faqId.trim().isEmpty()) {
                Log.w("Helpshift", "Invalid FAQ ID. Ignoring call to showSingleFAQ API.", null);
            }
            else {
                com.helpshift.Helpshift.showSingleFAQ(activity, faqId, configHash);
            }
        }
    }

}
