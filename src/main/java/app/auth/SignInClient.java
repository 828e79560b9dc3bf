package app.auth;

import app.parcel.DelayedRetry;

public interface SignInClient extends com.google.android.gms.common.api.c_2
{
    /**
     * This adds release and result delivery to the c_2 contract.
     */
    void release();
    
    void setResult(final DelayedRetry delayedRetry);
}
