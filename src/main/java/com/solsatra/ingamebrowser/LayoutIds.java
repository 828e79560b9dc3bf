/*
 * Constants for the browser's minimal and full layout resource ids.
 */
package com.solsatra.ingamebrowser;

public abstract class LayoutIds
{
	public static final int MINIMAL_LAYOUT = ResourceIds.layout.activity_in_game_browser_minimal;
	public static final int LAYOUT = ResourceIds.layout.activity_in_game_browser;
}
