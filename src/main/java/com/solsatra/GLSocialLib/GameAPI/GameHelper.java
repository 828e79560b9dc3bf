package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;

import com.solsatra.anmp.disney.speedstorm.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds games sign-in state for one bound Activity. Call setup() once, then onStart(), before
 * connect() or any other sign-in call.
 */
public class GameHelper
{
	static final int MAX_SIGN_IN_ATTEMPTS = 1;
    static final String TAG = "GameHelper";
    /**
     * Request code for the resolution intent. onActivityResult ignores results that carry any
     * other code.
     */
    static final int RC_RESOLVE = 9002;
    /**
     * Request code that beginUserInitiatedSignIn passes to the availability error dialog, whose
     * result nothing reads.
     */
    static final int RC_UNUSED = 9003;

    /**
     * Client values are bit flags. addClient ORs them into mRequestedClients and HasClient tests
     * them with AND.
     */
    public static final int CLIENT_NONE = 0x00;
    public static final int CLIENT_GAMES = 0x01;

    /**
     * Set only by setup(). A second setup() throws, and assertConfigured throws while this is
     * false.
     */
    private boolean mSetupDone = false;

    // Are we currently connecting the client?
    private boolean mConnecting = false;

    /**
     * Set when user sign-in finds Play services unavailable. Nothing in this class sets it back to
     * false.
     */
    public boolean mInstalling = false;

    // Are we waiting for the result of a resolution flow?
    boolean mExpectingResolution = false;

    // Has the user cancelled the sign-in?
    boolean mSignInCancelled = false;

    // The Activity we are bound to. Some games methods require an Activity
    // (a Context won't do).
    Activity mActivity = null;
    /**
     * Application context, used for SharedPreferences and the availability check. onStart
     * refreshes it together with mActivity.
     */
    Context mAppContext = null;

    /**
     * Created in onStart. connect() and getServerAuthCode use it, so both need onStart to have run
     * first.
     */
    GamesSignInClient mGamesSignInClient = null;

    // What clients we manage
    int mRequestedClients = CLIENT_NONE;

    // Whether to connect when the Activity is started.
    boolean mConnectOnStart = true;

    // True if the current sign-in attempt was started by the user.
    boolean mUserInitiatedSignIn = false;

    // The connection result we got from our last attempt to sign-in.
    ConnectionResult mConnectionResult = null;

    // The error that happened during sign-in.
    SignInFailureReason mSignInFailureReason = null;

    // Whether to show error dialogs or not.
    boolean mShowErrorDialogs = false;

    // Listener for sign-in events
    GameHelperListener mListener = null;
    /**
     * Null until onPlayerIdLoaded receives a non-null id.
     */
    private String mPlayerId = null;
    /**
     * Name and avatar stay null until onPlayerLoaded gets a profile.
     */
    private String mUserName = null;
    private String mAvatarUrl = null;

	/**
	 * Despite the key name, the stored value is only 0 or 1. markSignInAttempts writes 1 and
	 * resetSignInAttempts writes 0.
	 */
	private final String GAMEHELPER_SHARED_PREFS = "GAMEHELPER_SHARED_PREFS";
    private final String KEY_SIGN_IN_CANCELLATIONS = "KEY_SIGN_IN_CANCELLATIONS";

    /**
     * Set true only in succeedSignIn, and isSignedIn() reports it.
     */
    private boolean mSignedIn = false;
    /**
     * Result of the last auth task. Once true, connect() skips the auth request and loads the
     * player directly. getServerAuthCode returns null while it is false.
     */
    private boolean isAuthenticated = false;

    /**
     * Reason a sign-in attempt failed.
     */
    public static class SignInFailureReason {
        /**
         * Sentinel meaning no resolution result exists. toString leaves out the activity part when
         * it has this value.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;

        int mServiceErrorCode = 0;
        int mActivityResultCode = NO_ACTIVITY_RESULT_CODE;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public SignInFailureReason(int serviceErrorCode) {
            this(serviceErrorCode, NO_ACTIVITY_RESULT_CODE);
        }

        /** Returns the Google Play services error code which caused the failure. */
        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        /**
         * Returns the Activity result code from trying to resolve the failure.
         * Will be {@link #NO_ACTIVITY_RESULT_CODE} if there was no resolution or the
         * resolution was not started.
         */
        public int getActivityResultCode() {
            return mActivityResultCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:"
                    + GameHelperUtils.errorCodeToString(mServiceErrorCode)
                    + ((mActivityResultCode == NO_ACTIVITY_RESULT_CODE) ? ")"
                            : (",activityResultCode:" + GameHelperUtils
                                    .activityResponseCodeToString(mActivityResultCode) + ")"));
        }
    }

    /** Callback for sign-in success/failure events. */
    public interface GameHelperListener {
        /** Called when sign-in fails. */
        void onSignInFailed();

        /** Called when sign-in succeeds. */
        void onSignInSucceeded();
    }
    /**
     * Does nothing unless a failure was recorded. The dialog appears only when mShowErrorDialogs
     * is true.
     */
    public void showFailureDialog() {
        if(mSignInFailureReason != null) {
            int errorCode = mSignInFailureReason.getServiceErrorCode();
            int actResp = mSignInFailureReason.getActivityResultCode();

            if (mShowErrorDialogs) {
                showFailureDialog(mActivity, actResp, errorCode);
            }
        }
    }

    /**
     * Returns null when no Activity is bound.
     */
    public Dialog makeSimpleDialog(String text) {
        return (mActivity == null) ? null : makeSimpleDialog(mActivity, text);
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return (mActivity == null) ? null : makeSimpleDialog(mActivity, title, text);
    }

    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return (new AlertDialog.Builder(activity)).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public static Dialog makeSimpleDialog(Activity activity, String title, String text) {
        return (new AlertDialog.Builder(activity)).setMessage(text).setTitle(title)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Does nothing for a null activity. Result codes 10002, 10003 and 10004 each get a fixed
     * message. Any other code falls back to the Play services dialog for errorCode.
     */
    public static void showFailureDialog(Activity activity, int actResp, int errorCode) {
        if(activity == null)
            return;

        Dialog errorDialog = null;
        switch (actResp) {
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                errorDialog = makeSimpleDialog(activity,
                        GameHelperUtils.getString(activity, 1));
                break;
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                errorDialog = makeSimpleDialog(activity,
                        GameHelperUtils.getString(activity, 3));
                break;
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                errorDialog = makeSimpleDialog(activity,
                        GameHelperUtils.getString(activity, 2));
                break;
            default: // ConnnectionResult.SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
                // SERVICE_DISABLED, SERVICE_INVALID.
                int dialogErrorCode = errorCode;
                // Only the dialog request uses the remapped 18. The fallback message below still
                // prints the original errorCode.
                if (errorCode == ConnectionResult.SERVICE_UPDATING || (errorCode == ConnectionResult.SERVICE_MISSING &&
                        GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(activity, errorCode))) {
                    dialogErrorCode = ConnectionResult.SERVICE_UPDATING;
                }
                // The dialog's own request code is 1006. onActivityResult here acts only on
                // RC_RESOLVE, so it ignores the result of this dialog.
                errorDialog = GoogleApiAvailability
                        .getInstance()
                        .getErrorDialog(activity, dialogErrorCode, 1006 , null);

                if (errorDialog == null) {
                    // No built-in Google Play Services error dialog is available.
                    errorDialog = makeSimpleDialog(activity,
                            GameHelperUtils.getString(activity, 0) + " " +
                                    GameHelperUtils.errorCodeToString(errorCode));
                }
                break;
        }

        errorDialog.show();
    }

    /**
     * Constructs a GameHelper object, initially tied to the given Activity.
     * After constructing this object, call {@link #setup} from
     * your <code>onCreate</code> method to configure the
     * desired client(s) and set up listeners.
     *
     * @param activity The Activity.
     */
	public GameHelper(Activity activity) {
        // The application context is read at once, so activity must not be null.
        mActivity = activity;
        mAppContext = mActivity.getApplicationContext();
	}

    /**
     * These static entry points let completion listeners reach the private task handlers.
     */
    public static void dispatchPlayerLoaded(GameHelper helper, Task task) {
        helper.onPlayerLoaded(task);
    }

    public static void dispatchStartAuthComplete(GameHelper helper, Task task) {
        helper.onStartAuthComplete(task);
    }

    public static void dispatchPlayerIdLoaded(GameHelper helper, Task task) {
        helper.onPlayerIdLoaded(task);
    }

    public static void dispatchConnectAuthComplete(GameHelper helper, Task task) {
        helper.onConnectAuthComplete(task);
    }

    /**
     * May be called only once. The listener may be null, because notifyListener checks for it.
     */
    public void setup(GameHelperListener listener, int requestedClients) {
        if(mSetupDone) {
            throw new IllegalStateException("GameHelper: you cannot call GameHelper.setup() more than once!");
        }

        mListener = listener;
        mRequestedClients = requestedClients;

        mSetupDone = true;
    }

    /** Returns whether or not the user signed in successfully. */
    public boolean isSignedIn() {
        return mSignedIn;
    }

    /**
     * Assert that this GameHelper is properly configured and initialized. If not, it will throw
     * an exception.
     *
     * @param methodName The name of the method being called. This is only used to make the
     *         error message nicer.
     */
    public void assertConfigured(String methodName) {
        if (!mSetupDone) {
            String error = "GameHelper error: Operation attempted without setup: " + methodName
                    + ". The setup() method must be called before attempting any other operation.";
            throw new IllegalStateException(error);
        }
    }



    public boolean HasClient(int clientFlag) {
        return (mRequestedClients & clientFlag) != 0;
    }

    /**
     * Returns whether or not there was a (non-recoverable) error during the
     * sign-in process.
     */
    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    /**
     * Returns whether or not the user has cancelled the sign-in process.
     */
    public boolean IsSignInCancelled() {
        return mSignInCancelled;
    }

    /**
     * Returns the error that happened during the sign-in process, null if no
     * error occurred.
     */
    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public void addClient(int client) {
        mRequestedClients |= client;
    }

    public void removeClient(int client) {
        if (HasClient(client)) {
            mRequestedClients &= ~client;
        }
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    /**
     * Rebinds to act before the configuration check, so the new Activity is kept even if that
     * check throws. showErrorDialogs is not stored.
     */
    public void onStart(Activity act, boolean showErrorDialogs) {
        mActivity = act;
        mAppContext = mActivity.getApplicationContext();

        assertConfigured("onStart");
        // The sign-in client is used later by connect() and getServerAuthCode.
        mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
        // The completion of this task goes to GameHelperCompletionListener with id 1.
        mGamesSignInClient.isAuthenticated()
                .addOnCompleteListener(new GameHelperCompletionListener(this, 1));

        // Marks a sign-in as in progress. onActivityResult acts on resolution results only while
        // this is true.
        mConnecting = true;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_RESOLVE) {
            // Cleared first so that resolveConnectionResult can launch another resolution later.
            mExpectingResolution = false;
            if (mConnecting) {
                // Both RESULT_OK and RESULT_RECONNECT_REQUIRED retry the whole connection.
                if (responseCode == Activity.RESULT_OK) {
                    connect();
                } else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    connect();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    mSignInCancelled = true;
                    mConnectOnStart = false;
                    mUserInitiatedSignIn = false;
                    // A cancelled sign-in stops auto-connect on start and writes the prefs flag as
                    // 1. It reports failure to the listener but records no failure reason.
                    mSignInFailureReason = null; // cancelling is not an error
                    mConnecting = false;
                    mConnectionResult = null;
                    getSignInAttempts();
                    markSignInAttempts();
                    notifyListener(false);
                } else {
                    // Reads mConnectionResult, so it must still hold the result that was being
                    // resolved.
                    giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
                }
            }
        }
    }

    /** Start a user-initiated sign-in flow */
    public void beginUserInitiatedSignIn() {
        mSignInCancelled = false;
        // 0 means Play services is available. Any other code shows the Play services dialog and
        // returns without connecting.
        int availabilityCode = isGooglePlayServicesAvailable();
        if(availabilityCode != ConnectionResult.SUCCESS) {
            mInstalling = true;

            if (mActivity == null) {
                return;
            }

            int errorCode = availabilityCode;
            if (errorCode == ConnectionResult.SERVICE_UPDATING || (errorCode == ConnectionResult.SERVICE_MISSING &&
                GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(mActivity, errorCode))) {
                errorCode = ConnectionResult.SERVICE_UPDATING;
            }

            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
                    mActivity, errorCode, RC_UNUSED, null);
            if (errorDialog == null) {
                // No built-in Google Play Services error dialog is available.
                errorDialog = makeSimpleDialog(GameHelperUtils.getString(mActivity, 0) + " " +
                        GameHelperUtils.errorCodeToString(availabilityCode));
            }
            errorDialog.show();
            mConnectionResult = null;
            return;
        }

        // Re-enables auto-connect. A stored connection result is resolved, and without one a fresh
        // connection starts.
        mConnectOnStart = true;

        // We have a pending connection result handy: start the resolution procedure!
        mUserInitiatedSignIn = true;
        if (mConnectionResult != null) {
            mConnecting = true;
            resolveConnectionResult();
        }
        // No pending connection result, so we must initiate a connection attempt from scratch.
        else {
            mConnecting = true;
            connect();
        }
    }

    /** Attempts to resolve a connection failure. */
    public void resolveConnectionResult() {
        // Prevents a second resolution intent while one is pending. Only onActivityResult clears
        // this flag.
        if (mExpectingResolution) {
            return;
        }

        // Needs mConnectionResult to be non-null. When it has a resolution, its PendingIntent is
        // launched with RC_RESOLVE so the outcome comes back to onActivityResult.
        if (mConnectionResult.hasResolution()) {
            // This result has a resolution. Resolve it!
            try {
                mExpectingResolution = true;
                ConnectionResult connectionResult = mConnectionResult;
                Activity activity = mActivity;
                if (connectionResult.hasResolution()) {
                    PendingIntent resolution = connectionResult.getResolution();
                    Preconditions.checkNotNull(resolution);
                    activity.startIntentSenderForResult(resolution.getIntentSender(),
                            RC_RESOLVE, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                // The resolution intent has despawned somehow. Let's just try to connect
                // again. That will restart the process from scratch.
                connect();
            }
        } else {
            // not resolvable... so sign in failed.
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode()));
        }
    }

    /** Called when we successfully obtain a connection. */
    public void succeedSignIn() {
        mSignInFailureReason = null;
        mConnectOnStart = true;
        mUserInitiatedSignIn = false;
        mSignedIn = true;

        mConnecting = false;
        markSignInAttempts();
        notifyListener(true);
    }

    /** Sign out and disconnect from the APIs. */
    public void disconnect() {
    }

    public void signOut() {
    }

    /** Goes through the sign-in flow. */
    public void connect() {
        // If authenticated, skip the auth request and load the player.
        if(isAuthenticated) {
            handleAuthenticationResult(isAuthenticated);
            return;
        }
        mConnecting = true;

        // Authenticate first; only the second request's result is handled.
        mGamesSignInClient.signIn();
        mGamesSignInClient.signIn()
                .addOnCompleteListener(new GameHelperCompletionListener(this, 0));

    }

    /**
     * True loads the player, which ends in succeedSignIn. False reports failure without recording
     * a SignInFailureReason, so getSignInError keeps its previous value.
     */
    private void handleAuthenticationResult(Boolean isAuthenticated) {
        if(isAuthenticated)
            getCurrentPlayer();
        else {
            mConnecting = false;
            notifyListener(false);
        }

    }

    /**
     * The profile and id requests finish independently, through listener ids 2 and 3. Their order
     * relative to each other is not fixed.
     */
    public void getCurrentPlayer() {
        final Task task = PlayGames.getPlayersClient(mActivity).getCurrentPlayer();
        task.addOnCompleteListener(new GameHelperCompletionListener(this, 3));

        final Task task2 = PlayGames.getPlayersClient(mActivity).getCurrentPlayerId();
        task2.addOnCompleteListener(new GameHelperCompletionListener(this, 2));

    }

    /**
     * Returns null unless authenticated. The server client id comes from app resources.
     */
    public Task getServerAuthCode() {
        if (isAuthenticated) {
            String serverClientId = mActivity.getString(R.string.game_api_server_client_id);
            return mGamesSignInClient.requestServerSideAccess(serverClientId, false);
        }
        return null;
    }

    private void onStartAuthComplete(Task<?> task) {
        // getResult is read only after isSuccessful, because it throws on a failed task. A failed
        // task or a result whose success is false both count as not authenticated.
        boolean authenticated = (task.isSuccessful()) && (((AuthenticationResult) task.getResult()).isAuthenticated());

        isAuthenticated = authenticated;
        handleAuthenticationResult(authenticated);
    }


    private void onConnectAuthComplete(Task<?> task) {
        boolean authenticated = (task.isSuccessful())
                && (((AuthenticationResult) task.getResult()).isAuthenticated());

        isAuthenticated = authenticated;
        handleAuthenticationResult(authenticated);
    }

    /**
     * Stores only the name and avatar. mPlayerId comes from onPlayerIdLoaded.
     */
    private void onPlayerLoaded(@SuppressWarnings("rawtypes") Task task) {
        if (task.isSuccessful()) {
            final Player player = (Player) task.getResult();
            if (player == null) {
                notifyListener(false);
            } else {
                mUserName = player.getDisplayName();
                mAvatarUrl = player.getIconImageUrl();


                succeedSignIn();
            }
        } else {
            notifyListener(false);
        }
    }

    /**
     * A failed task or null id reports failure even when the profile load succeeds. The listener
     * can therefore get both callbacks for one sign-in.
     */
    private void onPlayerIdLoaded(Task task) {
        if (task.isSuccessful()) {
                final String playerId = (String)task.getResult();
                if (playerId == null) {
                    notifyListener(false);
                } else {
                    mPlayerId = playerId;
                }
            } else
                notifyListener(false);
    }

    /**
     * playerIds must not be null. An empty array reports an empty JSON array at once. Otherwise
     * lookups run one at a time in array order.
     */
    public void loadPlayerNames(String[] playerIds) {
        if (playerIds.length == 0) {
            loadPlayerNamesResult(new HashMap<>());
            return;
        }
        loadPlayerNamesRecursive(playerIds, 0, new HashMap<>());
    }

    // Loads the players one by one; the result is reported once the last one completes.
    private void loadPlayerNamesRecursive(String[] playerIds, int index, Map<String, String> names) {
        final String playerId = playerIds[index];
        final Task task = PlayGames.getPlayersClient(mActivity).loadPlayer(playerId);
        // The next lookup starts only from this completion, so at most one request is outstanding.
        task.addOnCompleteListener(completedTask -> onPlayerNameLoaded(names, playerId, index, playerIds, completedTask));
    }

    /**
     * Every id gets an entry, and a failed or empty lookup maps to "". Duplicate ids keep one
     * entry, holding the later lookup's name. For example, ["a","b","a"] yields two objects.
     */
    private void onPlayerNameLoaded(Map<String, String> names, String playerId, int index, String[] playerIds, Task task) {
        if (task.isSuccessful()) {
            final AnnotatedData result = (AnnotatedData) task.getResult();
            if (result != null) {
                Object player = result.get();
                if (player != null) {
                    names.put(playerId, ((Player) player).getDisplayName());
                } else {
                    names.put(playerId, "");
                }
            } else {
                names.put(playerId, "");
            }
        } else {
            names.put(playerId, "");
        }

        // The last index ends the chain and reports the result exactly once.
        if (index == playerIds.length - 1) {
            loadPlayerNamesResult(names);
        } else {
            loadPlayerNamesRecursive(playerIds, index + 1, names);
        }
    }

    /**
     * Builds [{"id":..,"name":..}] in HashMap order, not input order. A JSON error reports failure
     * and returns, so success is not also reported.
     */
    private void loadPlayerNamesResult(Map<String, String> names) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : names.entrySet()) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", entry.getKey());
                object.put("name", entry.getValue());
                array.put(object);
            } catch (Exception e) {
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Failed while constructing json string: " + e);
                return;
            }
        }
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(array.toString(), false, null);
    }


    /** Retrieves the number of previous sign in cancellations by the user. */
    public int getSignInAttempts() {
        // Returns 0 when nothing has been stored yet.
        SharedPreferences prefs = mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_SIGN_IN_CANCELLATIONS, 0);

    }

    /** Records that a sign in attempt has been made. */
    public int markSignInAttempts() {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS,
                        Context.MODE_PRIVATE).edit();
        // Always writes 1 and returns 1. The value is not incremented. commit() writes
        // synchronously.
        editor.putInt(KEY_SIGN_IN_CANCELLATIONS, 1);
        editor.commit();
        return 1;
    }

    /** Resets the count of previous sign in cancellations by the user. */
    public void resetSignInAttempts() {
        SharedPreferences.Editor editor =
                mAppContext.getSharedPreferences(GAMEHELPER_SHARED_PREFS,
                        Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_SIGN_IN_CANCELLATIONS, 0);
        editor.commit();
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    /** Notifies the listener of the sign-in result. */
    public void notifyListener(boolean success) {
        if (mListener != null) {
            if (success) mListener.onSignInSucceeded();
            else mListener.onSignInFailed();
        }
    }

    /** Called when we fail to connect; or it gives up and connection to be terminated. */
    public void giveUp(SignInFailureReason reason) {
        mConnectOnStart = false;
        disconnect();
        // Recorded before the dialog step, because showFailureDialog reads mSignInFailureReason.
        mSignInFailureReason = reason;

        if(reason.mActivityResultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
            // print a hint message
            GameHelperUtils.printMisconfiguredDebugInfo(mAppContext);
        }

        // Service code 30 still records the failure and notifies the listener, but shows no
        // dialog.
        if(reason.getServiceErrorCode() != 30) {
            showFailureDialog();
        }
        mConnecting = false;

        notifyListener(false);
    }

    /** Checks google play services' availability */
    public int isGooglePlayServicesAvailable() {
        // Returns 0 when Play services is available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                mAppContext);
    }
}
