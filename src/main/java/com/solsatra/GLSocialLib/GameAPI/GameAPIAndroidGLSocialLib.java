/*
 * Bridges native game code to Google Play Games through one shared static GameHelper. Native code
 * calls the static methods, and results go back through the native callbacks declared near the
 * end: complete, complete with data, did-not-complete, auth-change and canceled. The constructor
 * must run first, since it stores the activity and instance that every other step reads.
 * InitGameAPI then initializes the SDK, sets up and starts the helper, and creates the achievement
 * and leaderboard managers. Sign-in outcomes arrive through onSignInSucceeded and onSignInFailed,
 * where the static request flags pick which native callback fires; onActivityResult sends
 * returning UI flows back by request code.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.PlayGamesSdk;

public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener
{
	/**
	 * Request codes matched by the switch in onActivityResult; FAILED_SIGN_IN is an alias of
	 * RC_SIGN_IN (9001).
	 */
	public static final int OPEN_BROWSER = 1006;
	public static final int POST_ON_PAGE = 1004;
	public static final int REQUEST_ACHIEVEMENTS = 1001;
	public static final int REQUEST_LEADEARBOARD = 1002;
	public static final int RC_SIGN_IN = 9001;

	private static Activity mGameActivity = null;
	protected static GameHelper mHelper = null;
	/**
	 * Bit mask of client flags: InitGameAPI ORs CLIENT_GAMES in, SetRequestedClients replaces the
	 * whole mask, and HasClient tests single bits.
	 */
	protected static int mRequestedClients = 0;
	public static GameAPIAndroidGLSocialLib s_instance = null;
	private static LeadearboardManager mLeadearboardManager = null;
	private static AchievementManager mAchievementManager = null;
	/**
	 * When false, the sign-in listener methods report the outcome to native code; when true, they
	 * only clear this flag and send nothing.
	 */
	private static boolean sIsConnectingOnResume = false;
	/**
	 * Set by InitGameAPI so that the first sign-in outcome is reported as an auth change plus
	 * completion, not as a login result.
	 */
	private static boolean sInitRequestIsCalling = false;
	private static boolean sAuthRequestIsCalling = false;
	private static boolean sLoginRequestIsCalling = false;
	/**
	 * Raw bytes passed unchanged with every nativeGameAPICompleteWithData call; SetData replaces
	 * them.
	 */
	private static byte[] mRawData = null;


	public static final int CLIENT_GAMES = 1;

	public static final int FAILED_SIGN_IN = RC_SIGN_IN;

	 /**
	  * Stores the activity and instance in static fields, which GetGameHelper, the runOnUiThread
	  * calls and InitGameAPI's setup all read. The SDK itself is only initialized later, in
	  * InitGameAPI.
	  */
	 public GameAPIAndroidGLSocialLib(Activity activity, ViewGroup uiLayout)
	{

		 ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
		mGameActivity = activity;
		s_instance = this;

		ConsoleAndroidGLSocialLib.Log_Info("GameAPIAndroidGLSocialLib Skip InitPlayGameSdk");
	}

	 public static void ConnectToService()
	{
		 // Both flags are set before sign-in starts, so resumeCheck can tell that a login is
		 // pending. If starting sign-in throws, the flags are cleared and failure is reported
		 // here; otherwise the result comes later through the listener methods.
		 mGameActivity.runOnUiThread(() -> {
			 try
			 {
				 sAuthRequestIsCalling = true;
				 sLoginRequestIsCalling = true;
				 GetGameHelper().beginUserInitiatedSignIn();
			 }
			 catch(Exception e)
			 {
				 sAuthRequestIsCalling = false;
				 sLoginRequestIsCalling = false;
				 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
			 }
		 });
	}

	 public static void DisconnectFromService()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");
		 // Completion is reported as soon as signOut returns, without waiting for any listener.
		 mGameActivity.runOnUiThread(() -> {
			 try
			 {
				 sAuthRequestIsCalling = true;
				 GetGameHelper().signOut();
				 nativeGameAPIComplete();
			 }
			 catch(Exception e)
			 {
				 sAuthRequestIsCalling = false;
				 ConsoleAndroidGLSocialLib.Log_Debug("Sign out Exception: " + e);
				 nativeGameAPIDidNotComplete("Sign out Exception: " + e);
			 }
		 });
	}

	/**
	 * Drops the games client, signs out, then re-adds the client so that later sign-ins still
	 * include it, and tells native code that the user is no longer authenticated. Called off the
	 * UI thread, the sign-out is only posted, so it may run after addClient and the notification.
	 */
	private static void DisconnectGamesClient() {
		GameAPIAndroidGLSocialLib.GetGameHelper().removeClient(CLIENT_GAMES);
		GameAPIAndroidGLSocialLib.DisconnectFromService();
		GameAPIAndroidGLSocialLib.GetGameHelper().addClient(CLIENT_GAMES);
		nativeGameAPINotifyAuthChanges(false, "");
	}

	 /**
	  * Blocks in Tasks.await until the auth code arrives, and Tasks.await throws when called on
	  * the main thread, so callers must use a background thread. Returns an empty string when not
	  * signed in, when the task is null or after a failure; a failure also disconnects the games
	  * client.
	  */
	 public static String GetAccessToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken is no longer available for Game API, Use API of GetAuthorizationCode");
		if(IsLoggedIn() && GetGameHelper().HasClient(CLIENT_GAMES))
		{
			try
			{
				Task taskAuthCode = mHelper.getServerAuthCode();
				if(taskAuthCode != null)
				{
					String serverAuthCode = (String)Tasks.await(taskAuthCode);
					ConsoleAndroidGLSocialLib.Log_Debug("requestServerSideAsccess result received");
					return serverAuthCode;
				}
				else
				{
					ConsoleAndroidGLSocialLib.Log_Major_Error("RequestServerSideAsccess is null !!!");
				}
			}
			catch (Exception e)
			{
				ConsoleAndroidGLSocialLib.Log_Major_Error("GetAccessToken failed, Exception: " + e.toString());
				DisconnectGamesClient();
			}
		}
		else
		{
			ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken Code cannot be retrieved !!!");
		}
		return "";
	}

	/**
	 * Asynchronous version: it returns right after attaching the listener, and the listener sends
	 * the code or a failure. A null code from a successful task is also treated as a failure.
	 */
	public static void GetAuthorizationToken()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GetAuthorizationToken");
		if(IsLoggedIn() && GetGameHelper().HasClient(CLIENT_GAMES))
		{
			try
			{
				Task taskAuthCode = mHelper.getServerAuthCode();
				if(taskAuthCode != null)
				{
					taskAuthCode.addOnCompleteListener(task -> {
						if(task.isSuccessful())
						{
							String serverAuthCode = (String)task.getResult();
							if(serverAuthCode == null)
							{
								ConsoleAndroidGLSocialLib.Log_Major_Error("Task is Success but mServerAuthCode is Null !!!!");
								nativeGameAPIDidNotComplete("Failed to get auth code");
							}
							else
							{
								ConsoleAndroidGLSocialLib.Log_Debug("mServerAuthCode received");
								nativeGameAPICompleteWithData(serverAuthCode, false, mRawData);
							}
						}
						else
						{
							nativeGameAPIDidNotComplete("Failed to get auth code");
						}
					});
					
					return;
				}
				else
				{
					nativeGameAPIDidNotComplete("Need to sign in before get authentication");
				}
			}
			catch (Exception e)
			{
				nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
				DisconnectGamesClient();
			}
		}
		else
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Authorization Code cannot be retrieved !!!");
			nativeGameAPIDidNotComplete("Authorization Code cannot be retrieved!");
		}
	}
	
	 public static void GetFirstName()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("no first name on client_games");
	}

	 public static void GetFriends(String id)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("GetFriends not available for CLIENT_GAMES");
	}

	 public static void GetFriendsData(boolean forceReload, boolean asNew, int start, int count)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("GetFriendsData not available for CLIENT_GAMES");
	}

	 /**
	  * Creates the helper lazily on first use, bound to the stored activity, so the constructor
	  * must have run before the first call.
	  */
	 public static GameHelper GetGameHelper()
	{
		if (mHelper == null) {
			ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
			mHelper = new GameHelper(mGameActivity);
		}
		return mHelper;
	}

	 public static void GetGamerId()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("GetGamerId");
		 
		 // Requires both a signed-in helper and the games client. A null or empty player id is
		 // reported as a failure, not as empty data.
		 if(IsLoggedIn() && GetGameHelper().HasClient(CLIENT_GAMES))
		 {
			 String playerId = mHelper.getPlayerId();
			 if(playerId != null && !playerId.isEmpty())
			 {
				 ConsoleAndroidGLSocialLib.Log_Debug("GetGamerId not empty");
				 nativeGameAPICompleteWithData(GetGameHelper().getPlayerId(),false,mRawData);
			 }
			 else
			 {
				 nativeGameAPIDidNotComplete("GetPlayerId is empty or NULL !!!");
			 }
		 }
		 else
		 {
			 nativeGameAPIDidNotComplete("GamerId cannot be retrieved!");
		 }
		 
	}

	 public static void GetPlayerAvatar()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("GetPlayerAvatar");
		 // Checks only the sign-in state, not the games client, before reading the avatar URL.
		 if(IsLoggedIn())
		 {
			 nativeGameAPICompleteWithData(mHelper.getAvatarUrl(), false,mRawData);
			 
		 }
		 else
		 {
			 nativeGameAPIDidNotComplete("Not connected to Play Games");
		 }
	}

	 public static void GetPlayerName()
	{
		 if(IsLoggedIn())
		 {
			 nativeGameAPICompleteWithData(mHelper.getUserName(), false,mRawData);
		 }
		 else
		 {
			 nativeGameAPIDidNotComplete("Not logged in!");
		 }
	}

	 /**
	  * Synchronous: returns the player id, or an empty string when not signed in.
	  */
	 public static String GetUid()
	{
		if(IsLoggedIn())
		{
			return mHelper.getPlayerId();
		}
		else
		{
			ConsoleAndroidGLSocialLib.Log_Debug("Not logged in!!!");
			return "";
		}
	}

	 public static void GetUserData(String id)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("GetUserData not available for CLIENT_GAMES");
	}

	 public static void GetUserNames(String[] ids)
	{
		if(IsLoggedIn())
		{
			// No success callback is sent from here; the result depends on the helper's
			// loadPlayerNames.
			mHelper.loadPlayerNames(ids);
		}
		else
		{
			nativeGameAPIDidNotComplete("Not logged in!");
		}
	}

	 /**
	  * Tests this class's own mask, not the helper's client list. Example: with mRequestedClients
	  * = 1, HasClient(1) gives 1 & 1 = 1, so true, and HasClient(2) gives 0, so false.
	  */
	 public static boolean HasClient(int i)
	{
		return (i & mRequestedClients) != 0;
	}

	 public static void IncrementAchievement(String id, int amount)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("IncrementAchivement");
		 try
		 {
			 // The managers stay null until InitGameAPI's UI-thread block runs. A call made
			 // earlier throws, and the catch turns that into a "Not logged in!" failure; the other
			 // manager-backed methods below work the same way.
			 mAchievementManager.incrementAchievement(id, amount);
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}

	 /**
	  * PlayGamesSdk is initialized before the helper is set up, and setup must precede onStart.
	  * The managers stay null until the UI-thread block runs.
	  */
	 public static void InitGameAPI(boolean proceedAtOnce, boolean loadFriends)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("InitGameAPI Setting up Game Services & Plus Client");
		 ConsoleAndroidGLSocialLib.Log_Info("GameAPIAndroidGLSocialLib Init PlayGameSdk");
		PlayGamesSdk.initialize(GameAPIAndroidGLSocialLib.mGameActivity);
		Activity activity = GameAPIAndroidGLSocialLib.mGameActivity;
		// Starts an intent aimed at the activity's own class before the UI-thread setup is posted.
		Intent intent=new Intent(activity, activity.getClass());
	    GameAPIAndroidGLSocialLib.mGameActivity.startActivity(intent);
		 mGameActivity.runOnUiThread(() -> {

		     // These flags route the first sign-in outcome to the init branch of the listener
		     // methods.
		     sInitRequestIsCalling = true;
		     sAuthRequestIsCalling = true;

		     // initialize client requests
		     mRequestedClients |= CLIENT_GAMES;

		     // Set up Game Services & Plus Client.
		     GetGameHelper().setup(s_instance, mRequestedClients);
		     // loadFriends is handed straight to the helper's onStart.
		     GetGameHelper().onStart(mGameActivity, loadFriends);
		     mAchievementManager = AchievementManager.getInstance();
		     mLeadearboardManager = LeadearboardManager.getInstance();
		 });
	}

	 public static boolean IsLoggedIn()
	{
		// Returns false while no helper exists, so it never creates one as a side effect.
		return (mHelper != null && mHelper.isSignedIn());
	}


	 public static void PostPhotoToWall(String message, String photoUrl)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("postPhotoToWall() not available for CLIENT_GAMES");
		 // Reports failure to native code, while the other unavailable calls here only log and
		 // send no callback.
		 nativeGameAPIDidNotComplete("PostPhotoToWall");
	}

	 public static void PostToWall(String message, String url)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("postToWall() not available for CLIENT_GAMES");
	}

	 public static void ResetAchievements()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("ResetAchivements");
		 try
		 {
			 // Passes "all" as the achievement id, together with the activity.
			 mAchievementManager.resetAchievement("all",mGameActivity);
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}

	 public static void SetRequestedClients(int clients)
	{
		// Replaces every bit; InitGameAPI later ORs CLIENT_GAMES into whatever mask is set here.
		mRequestedClients = clients;
	}

	 public static void ShowAchievements()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("ShowAchievements");
		 try
		 {
			 mAchievementManager.showAchievements();
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}

	 public static void ShowAllLeadearboards()
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("ShowAllLeaderboards");
		 try
		 {
			 mLeadearboardManager.showAllLeadearboards();
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}

	 public static void ShowLeadearboardWithId(String leadearboardId)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("ShowLeadearboardWithId");
		 try
		 {
			 mLeadearboardManager.ShowLeadearboard(leadearboardId);
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}
public static void sendGameRequestToFriends(String recipients, String message, String title, String data) {
		ConsoleAndroidGLSocialLib.Log_Debug("sendGameRequestToFriends not available for CLIENT_GAMES");
	}
	 public static void SubmitScore(String leadearboardId, int score)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("SubmitScore");
		 
		 try
		 {
			 mLeadearboardManager.submitScore(score, leadearboardId);
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e);
		 }
	}

	 public static void TryAutoConnectToService()
	{
		// Connects without setting any request flag. With all flags false, a success therefore
		// reaches nativeGameAPIComplete and a failure reaches "Sign In Failed!".
		mGameActivity.runOnUiThread(() -> GetGameHelper().connect());
	}

	 public static void UnlockAchievement(String achievementId)
	{
		 ConsoleAndroidGLSocialLib.Log_Debug("UnlockAchievement");
		 try
		 {
			 mAchievementManager.unlockAchievement(achievementId);
		 }
		 catch(Exception e)
		 {
			 nativeGameAPIDidNotComplete("Not logged in! Exception: " + e + " " + e.getMessage());
		 }
	}

	
	 public static native void nativeGameAPIComplete();

	 public static native void nativeGameAPICompleteWithData(String aString, boolean isStringAgainstringAgain,byte[] rawData);
	 public static native void nativeGameAPIDidNotComplete(String anError);
	 public static native void nativeGameAPINotifyAuthChanges(boolean authChange, String s);
	 public static native void nativeGameAPISetCanceled();

	public void SetData(byte[] rawData) {
		// An instance method that writes a static field, so the bytes are shared by every caller.
		mRawData = rawData;
		
	}

	public Activity getGameActivity() {
			return mGameActivity;
			
	}


	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode=" + responseCode);
		
        switch(requestCode)
        {
        // The helper handles the sign-in result itself, and success or failure comes back through
        // the listener. Only a cancel is reported here, with nativeGameAPISetCanceled.
        case RC_SIGN_IN: //requestCode = 9001
    		if(mHelper == null)
            {
            	ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
            }
            else
    		{
    			mHelper.onActivityResult(requestCode, responseCode, data);
    		}
    		if(responseCode == Activity.RESULT_CANCELED) // value = 0
    		{
    			nativeGameAPISetCanceled();
    		}
    		break;
    	case POST_ON_PAGE: //requestCode = 1004
    			// Each result code maps to a separate callback or error message; any unlisted code
    			// ends in "UNKNOWN_ERROR!".
    			if(responseCode == Activity.RESULT_OK)
        		{
        			nativeGameAPIComplete();
        		}
    			else if(responseCode == Activity.RESULT_CANCELED)
    			{
    				nativeGameAPISetCanceled();
    				nativeGameAPIDidNotComplete("USER CANCELED!");
    			}
    			else if(responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED)
    			{
    				nativeGameAPIDidNotComplete("RESULT_SIGN_IN_FAILED!");
    			}
    			else if(responseCode == GamesActivityResultCodes.RESULT_NETWORK_FAILURE)
    			{
    				nativeGameAPIDidNotComplete("RESULT_NETWORK_FAILURE!");
    			}
    			else
    			{
        			nativeGameAPIDidNotComplete("UNKNOWN_ERROR!");
        		}
    		break;
    	case REQUEST_ACHIEVEMENTS: //requestCode = 1001
    		// Completion is reported before the reconnect check, so native code gets it even when
    		// the games client is then disconnected.
    		nativeGameAPIComplete();
    		if(responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
    		{
    			DisconnectGamesClient();
    		}
    		break;
    	case REQUEST_LEADEARBOARD: //requestCode = 1002
    		nativeGameAPIComplete();
    		if(responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
    		{
    			DisconnectGamesClient();
    		}
    		break;
    	case OPEN_BROWSER:
    		ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode=" + responseCode);
    		if(mHelper == null)
            {
            	ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
            	onSignInFailed();
            }
            else
    		{
        			// If Play Services is not available, the outcome is decided from the current
        			// sign-in state; if it is, sign-in is retried. Example: services unavailable
        			// and already signed in with RESULT_OK leads to onSignInSucceeded.
        			if(GetGameHelper().isGooglePlayServicesAvailable() != ConnectionResult.SUCCESS)
            		{
            			if(IsLoggedIn() && responseCode == Activity.RESULT_OK)
            			{
            				onSignInSucceeded();
            			}
            			else
            			{
            				onSignInFailed();
            			}
            		}
            		else
            		{
            			// try again
            			ConnectToService();
            		}
    		}
    		
    		break;

        default:
            break;
        }
	}



	 public void onResume()
	{
		 // No check is scheduled until a helper exists, which happens once InitGameAPI or another
		 // GetGameHelper call has run.
		 if(mHelper == null)
		 {
			 ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib onResume: mHelper is null");
		 }
		 else
		 {
		     mGameActivity.runOnUiThread(() -> resumeCheck());
		 }
	}

	private void resumeCheck() {
		ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib: onResume");
		// Handles a return from the helper's install step while a user login is pending. The
		// install flag is cleared first, so later resumes do not repeat this branch.
		if(sLoginRequestIsCalling && mHelper.mInstalling)
		  {
			 mHelper.mInstalling = false;
			 if(GetGameHelper().isGooglePlayServicesAvailable() == ConnectionResult.SUCCESS)
        		{
        		   ConnectToService();
        		}
        		else
        		{
        			if(IsLoggedIn()){
        				onSignInSucceeded();
        			}
        			else
        			{
        				onSignInFailed();
        			}
        		}
		  }
		  else if(IsLoggedIn())
        {
            try
            {
                // For a signed-in user this only logs; any exception thrown here disconnects the
                // games client.
                if (HasClient(CLIENT_GAMES))
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: onResume - check the player step 4");
                }
            }
            catch (Exception e)
            {
				DisconnectGamesClient();
            }      
        }
		  else {
			  ConsoleAndroidGLSocialLib.Log_Debug(" User was authenticated !!!! but not Login");
		  }
	}

	/**
	 * Checks are made in order: a pending init, then a non-resume login, then a resume connect.
	 * Example: after InitGameAPI the user cancels, so native code gets NotifyAuthChanges(true,
	 * "USER CANCELED!") and then nativeGameAPIComplete. Init always ends in completion, even with
	 * no error text.
	 */
	@Override
	public void onSignInFailed() {
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
		
		if(sInitRequestIsCalling)
		{
			sInitRequestIsCalling = false;
			if(GetGameHelper().hasSignInError())
			{
				nativeGameAPINotifyAuthChanges(true, GetGameHelper().getSignInError().toString());
			}
			else if(GetGameHelper().IsSignInCancelled())
			{
				nativeGameAPINotifyAuthChanges(true, "USER CANCELED!");
			}
			nativeGameAPIComplete();
		}
		else if(!sIsConnectingOnResume)
		{
			sLoginRequestIsCalling = false;
			nativeGameAPIDidNotComplete("Sign In Failed!");
		}
		else
		{
			sIsConnectingOnResume = false;
		}
		
	}

	@Override
	public void onSignInSucceeded() {
		sAuthRequestIsCalling = false;
		ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");
		if(sInitRequestIsCalling)
		{
			sInitRequestIsCalling = false;
			nativeGameAPINotifyAuthChanges(true, "");
			nativeGameAPIComplete();
		}
		else if(!sIsConnectingOnResume)
		{
			sLoginRequestIsCalling = false;
			nativeGameAPIComplete();
		}
		else
		{
			sIsConnectingOnResume = false;
		}
		
		
	}
}
