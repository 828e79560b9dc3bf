/*
 * Exposes the content cursor drawable resource id as a constant.
 */
package com.solsatra.ingamebrowser;

public abstract class DrawableIds
{
	public static final int CONTENT_CURSOR = ResourceIds.drawable.content_cursor;
}
