/*
 * Touch listener that branches on kind. Kind 0 treats target as a VideoAPI and finishes it once
 * playback has reached skipEnableTime. Any other kind treats target as a TapGestureHandler and, on
 * each finger lift, calls onTap and updates its tap timing fields. onTouch always returns false,
 * so events are never consumed here.
 */
package com.solsatra.jpal;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatcher implements View.OnTouchListener
{
    public final int kind;
    public final Object target;

    public TouchDispatcher(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (kind)
        {
            case 0:
            {
                VideoAPI videoAPI = (VideoAPI)target;
                // Both sides are milliseconds of playback, so with skipEnableTime 5000 a touch at
                // 4000 does nothing and a touch at 5200 ends the activity.
                if(videoAPI.videoView.getCurrentPosition() >= videoAPI.skipEnableTime)
                    videoAPI.finish();
                break;
            }
            default:
            {
                TapGestureHandler tapGestureHandler = (TapGestureHandler)target;
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    long now = System.currentTimeMillis();
                    long timeElapsed = now - tapGestureHandler.lastTapTime;
                    // Example: a lift 200 ms after the previous one leaves tappedRecently as it
                    // was, so onTap sees true. A lift 400 ms later, or a clock that moved
                    // backwards, clears it before onTap runs.
                    if (timeElapsed < 0 || timeElapsed > 300)
                    {
                        tapGestureHandler.tappedRecently = false;
                    }
                    tapGestureHandler.onTap();
                    tapGestureHandler.tappedRecently = true;
                    // Read after onTap returns, so the next gap is measured from the end of this
                    // tap's handling.
                    tapGestureHandler.lastTapTime = System.currentTimeMillis();
                }
                break;
            }
        }
        return false;
    }


}
