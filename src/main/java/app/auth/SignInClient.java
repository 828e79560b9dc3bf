package app.auth;

import app.parcel.DelayedRetry;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client
{
    /**
     * This adds release and result delivery to the Api.Client contract.
     */
    void release();
    
    void setResult(final DelayedRetry delayedRetry);
}
