/*
 * Holds integer resource IDs grouped in nested classes named after Android resource types, so call
 * sites read like R.id.name. For a lookup to find the right resource, each value must equal the ID
 * the build assigned to that name. The fields are not final, so they are not compile-time
 * constants: javac does not inline them, and callers read whatever value is current at run time.
 */
package com.solsatra.ingamebrowser;

public final class ResourceIds
{
	/**
	 * Private constructors here and in every nested class keep these holders from being
	 * instantiated.
	 */
	private ResourceIds()
	{
	}

	/**
	 * View IDs for the close, refresh, forward and back buttons, the WebView, and
	 * ingamebrowser_mview.
	 */
	public static final class id
	{
		private id()
		{
		}

		public static int ingamebrowser_closebutton = 2131296623;
		public static int ingamebrowser_refreshbutton = 2131296626;
		public static int ingamebrowser_webview = 2131296627;
		public static int ingamebrowser_forwardbutton = 2131296624;
		public static int ingamebrowser_backbutton = 2131296622;
		public static int ingamebrowser_mview = 2131296625;
	}
	
	/**
	 * Image IDs for the navigation icons, the cursor, and the cancel and undo images.
	 */
	public static final class drawable
	{
		private drawable()
		{
		}

		public static int igb_cancel_strong = 2131230950;
		public static int content_cursor = 2131230869;
		public static int navigation_forward = 2131231013;
		public static int content_undo = 2131230870;
		public static int navigation_back = 2131231010;
		public static int navigation_refresh = 2131231014;
		public static int navigation_cancel = 2131231011;
	
	}

	/**
	 * Two alternative layouts for the browser activity: a full one and a minimal one.
	 */
	public static final class layout
	{
		private layout()
		{
		}
                
		public static int activity_in_game_browser_minimal = 2131492893;
		public static int activity_in_game_browser = 2131492892;
	}
	
	/**
	 * Localised text IDs named GROUP_SUFFIX, in the groups LOADING, NET_ERROR, OK, URL_CC_MESSAGE
	 * and URL_FORUM_MESSAGE. The first three groups have all 18 suffixes, but both URL message
	 * groups lack HI, PL and VI, so those suffixes have no URL message entries. Entries are
	 * unordered, so look them up by name.
	 */
	public static final class string
	{
		private string()
		{
		}

		public static int IGB_URL_FORUM_MESSAGE_BR = 2131820668;
		public static int IGB_LOADING_ZT = 2131820615;
		public static int IGB_NET_ERROR_BR = 2131820617;
		public static int IGB_OK_CN = 2131820636;
		public static int IGB_OK_JP = 2131820643;
		public static int IGB_URL_FORUM_MESSAGE_SP = 2131820678;
		public static int IGB_URL_CC_MESSAGE_ZT = 2131820666;
		public static int IGB_OK_DE = 2131820637;
		public static int IGB_OK_RU = 2131820646;
		public static int IGB_LOADING_BR = 2131820599;
		public static int IGB_URL_CC_MESSAGE_IT = 2131820659;
		public static int IGB_LOADING_IT = 2131820606;
		public static int IGB_OK_IT = 2131820642;
		public static int IGB_URL_CC_MESSAGE_FR = 2131820657;
		public static int IGB_OK_PL = 2131820645;
		public static int IGB_NET_ERROR_RU = 2131820628;
		public static int IGB_LOADING_FR = 2131820603;
		public static int IGB_URL_CC_MESSAGE_AR = 2131820652;
		public static int IGB_NET_ERROR_VI = 2131820632;
		public static int IGB_LOADING_CN = 2131820600;
		public static int IGB_LOADING_PL = 2131820609;
		public static int IGB_NET_ERROR_KR = 2131820626;
		public static int IGB_NET_ERROR_ZT = 2131820633;
		public static int IGB_LOADING_AR = 2131820598;
		public static int IGB_OK_ZT = 2131820651;
		public static int IGB_OK_ID = 2131820641;
		public static int IGB_NET_ERROR_TH = 2131820630;
		public static int IGB_OK_FR = 2131820639;
		public static int IGB_LOADING_SP = 2131820611;
		public static int IGB_LOADING_DE = 2131820601;
		public static int IGB_OK_EN = 2131820638;
		public static int IGB_LOADING_ID = 2131820605;
		public static int IGB_NET_ERROR_HI = 2131820622;
		public static int IGB_URL_CC_MESSAGE_JP = 2131820660;
		public static int IGB_URL_FORUM_MESSAGE_TR = 2131820680;
		public static int IGB_URL_CC_MESSAGE_SP = 2131820663;
		public static int IGB_URL_FORUM_MESSAGE_RU = 2131820677;
		public static int IGB_URL_FORUM_MESSAGE_IT = 2131820674;
		public static int IGB_URL_CC_MESSAGE_KR = 2131820661;
		public static int IGB_OK_KR = 2131820644;
		public static int IGB_URL_FORUM_MESSAGE_AR = 2131820667;
		public static int IGB_OK_VI = 2131820650;
		public static int IGB_URL_FORUM_MESSAGE_ID = 2131820673;
		public static int IGB_OK_HI = 2131820640;
		public static int IGB_LOADING_EN = 2131820602;
		public static int IGB_OK_SP = 2131820647;
		public static int IGB_LOADING_HI = 2131820604;
		public static int IGB_NET_ERROR_SP = 2131820629;
		public static int IGB_OK_AR = 2131820634;
		public static int IGB_URL_CC_MESSAGE_RU = 2131820662;
		public static int IGB_URL_FORUM_MESSAGE_KR = 2131820676;
		public static int IGB_LOADING_TH = 2131820612;
		public static int IGB_LOADING_KR = 2131820608;
		public static int IGB_OK_TR = 2131820649;
		public static int IGB_URL_CC_MESSAGE_DE = 2131820655;
		public static int IGB_NET_ERROR_IT = 2131820624;
		public static int IGB_NET_ERROR_FR = 2131820621;
		public static int IGB_NET_ERROR_EN = 2131820620;
		public static int IGB_URL_FORUM_MESSAGE_FR = 2131820672;
		public static int IGB_URL_FORUM_MESSAGE_DE = 2131820670;
		public static int IGB_OK_TH = 2131820648;
		public static int IGB_NET_ERROR_JP = 2131820625;
		public static int IGB_LOADING_RU = 2131820610;
		public static int IGB_URL_FORUM_MESSAGE_TH = 2131820679;
		public static int IGB_URL_CC_MESSAGE_BR = 2131820653;
		public static int IGB_LOADING_VI = 2131820614;
		public static int IGB_LOADING_JP = 2131820607;
		public static int IGB_NET_ERROR_DE = 2131820619;
		public static int IGB_NET_ERROR_ID = 2131820623;
		public static int IGB_NET_ERROR_TR = 2131820631;
		public static int IGB_NET_ERROR_AR = 2131820616;
		public static int IGB_NET_ERROR_PL = 2131820627;
		public static int IGB_URL_FORUM_MESSAGE_EN = 2131820671;
		public static int IGB_LOADING_TR = 2131820613;
		public static int IGB_NET_ERROR_CN = 2131820618;
		public static int IGB_OK_BR = 2131820635;
		public static int IGB_URL_FORUM_MESSAGE_CN = 2131820669;
		public static int IGB_URL_CC_MESSAGE_ID = 2131820658;
		public static int IGB_URL_CC_MESSAGE_CN = 2131820654;
		public static int IGB_URL_FORUM_MESSAGE_JP = 2131820675;
		public static int IGB_URL_CC_MESSAGE_EN = 2131820656;
		public static int IGB_URL_CC_MESSAGE_TH = 2131820664;
		public static int IGB_URL_CC_MESSAGE_TR = 2131820665;
		public static int IGB_URL_FORUM_MESSAGE_ZT = 2131820681;
	}

	public static final class style
	{
		private style()
		{
		}
                public static int IGBLib_Theme = 2131886419;
	}
}
