/*
 * Subclasses implement onTap; the two public fields hold each handler's own tap timing.
 */
package com.solsatra.jpal;

/**
 * Receives the taps TouchDispatcher reports; tappedRecently is true on a second tap within 300 ms.
 */
public abstract class TapGestureHandler
{
    public long lastTapTime;
    public boolean tappedRecently;

    public abstract void onTap();
}
