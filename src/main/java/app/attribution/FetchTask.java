/*
 * Runs one of three jobs chosen by the constructor's mode: an HTTP fetch of a URL whose result is
 * posted to the component's scheduler, a conditional property request queued on the remote service
 * client as an ActionTask, or a direct conditional property lookup whose list is passed on for
 * sending. As in ActionTask, the generic fields hold different types per mode and run() casts them
 * back. The fetch runs only on the scheduler's worker thread, and deliverResult wraps its outcome
 * in a FetchResult.
 */
package app.attribution;

import android.os.RemoteException;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.common.ClientUtils;
import app.component.Component;

public final class FetchTask implements Runnable {
    /**
     * 0 for the fetch, 1 for queuing the property request, 2 for the direct lookup.
     */
    public final int mode;
    public final Component owner;
    /**
     * Holds the URL in mode 0, the result AtomicReference in mode 1, and the first query string in
     * mode 2.
     */
    public final Serializable value;
    /**
     * Holds the FetchCallback in mode 0, a query string in mode 1, and the ClientInfo in mode 2.
     */
    public final Object data;
    /**
     * Null in mode 0, the second query string in mode 1, and the target passed to
     * sendConditionalProperties in mode 2.
     */
    public final Object extra;
    public final String appId;

    public FetchTask(NetworkComponent owner, String appId, URL value, FetchCallback data) {
        this.mode       =  0;
        this.owner      = owner;

        // Only appId is checked, so a null URL fails later in run() when openConnection is called.
        ClientUtils.checkNotEmpty(appId);

        this.value      = value;
        this.data       = data;
        this.appId      = appId;
        this.extra      = null;
    }

    public FetchTask(PropertyComponent owner, AtomicReference value, String data, String extra) {
        this.mode       =  1;
        this.value      = value;
        this.appId      = null;
        this.data       = data;
        this.extra      = extra;
        this.owner      = owner;
    }

    public FetchTask(RemoteServiceClient owner, String appId, String value, ClientInfo data, com.google.android.gms.internal.measurement.Y_2 extra) {
        this.mode       =  2;
        this.appId      = appId;
        this.value      = value;
        this.data       = data;
        this.extra      = extra;
        this.owner      = owner;
    }

    /**
     * Packs this task, the code, the exception and the body into a FetchResult and posts it, so
     * the result is handled on the scheduler's thread; the header map is not copied into it.
     */
    public final void deliverResult(int n, IOException ex, byte[] body, Map map) {
        final NetworkComponent component = (NetworkComponent) this.owner;
        final Scheduler scheduler = component.scheduler();
        FetchResult runnable = new FetchResult();
        runnable.task = this;
        runnable.responseCode = n;
        runnable.error = ex;
        runnable.body = body;
        scheduler.post(runnable);
    }

    @Override
    public final void run() {
        int modeCache   = this.mode;
        Map headerFields        = null;
        String appIdCache       = this.appId;
        Object valueCache       = this.value;
        Object dataCache        = this.data;
        Object extraCache       = this.extra;
        HttpURLConnection httpURLConnection;

        switch (modeCache) {
            // Fetches the URL and hands the response to deliverResult.
            case 0: {
                NetworkComponent pool = ((NetworkComponent)this.owner);
                Scheduler scheduler = ((ServiceHost)pool.host).scheduler;
                ServiceHost.checkInitialized(scheduler);
                // Blocking network work is allowed only after these checks confirm the scheduler
                // is initialized and this is its worker thread.
                scheduler.checkOnWorkerThread();
                int n   = 0;
                httpURLConnection = null;
                try {
                    URL url = (URL)valueCache;
                    synchronized (com.google.android.gms.internal.measurement.T_2.class) {
                    }
                    URLConnection openConnection = url.openConnection();
                    if (openConnection instanceof  HttpURLConnection){
                        httpURLConnection = (HttpURLConnection) openConnection;
                        httpURLConnection.setDefaultUseCaches(false);
                        httpURLConnection.setConnectTimeout(60000);
                        httpURLConnection.setReadTimeout(61000);
                        httpURLConnection.setInstanceFollowRedirects(false);
                        httpURLConnection.setDoInput(true);
                    } else {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    // No body is written, so reading the response code sends the request;
                    // redirects are not followed.
                    n = httpURLConnection.getResponseCode();
                    headerFields = httpURLConnection.getHeaderFields();
                    byte[] bArray = NetworkComponent.readBody(httpURLConnection);
                    httpURLConnection.disconnect();
                    // Success hands the body with a null exception; the code can be any HTTP
                    // status, including errors.
                    deliverResult(n, null, bArray, headerFields);
                    return;
                } catch (IOException exception) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // An I/O failure gives the exception with a null body, and a code of 0 when no
                    // response arrived.
                    deliverResult(n, exception, null, headerFields);
                    return;
                } catch (Throwable t) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Other throwables still deliver a result, without an exception or a body,
                    // before being rethrown.
                    deliverResult(n, null, null, headerFields);
                    throw t;
                }
            }
            // Queues the legacy conditional property lookup on the service client.
            case 1: {
                RemoteServiceClient client = ((ServiceHost)((PropertyComponent)owner).host).remoteServiceClient();
                AtomicReference atomicReference = (AtomicReference) valueCache;
                String s = (String) dataCache;
                String s2 = (String) extraCache;
                client.assertOnWorkerThread();
                client.assertInitialized();
                // Built on the worker thread after both assertions, then captured by the queued
                // ActionTask, which fills the AtomicReference and wakes the waiter.
                ClientInfo clientInfo = client.buildClientInfo(false);

                client.enqueue(new ActionTask(client, atomicReference, s, s2, clientInfo));
                break;
            }
            // Loads the conditional properties and always sends the list back.
            default: {
                // Starts empty so the finally block sends an empty list when the service is
                // missing or the call fails.
                ArrayList p1 = new ArrayList<>();
                try {
                    final ConditionalPropertyService service = ((RemoteServiceClient) owner).service;
                    if (service == null) {
                        ((RemoteServiceClient) owner).logger().error.logPair(appIdCache, (String) valueCache, "Failed to get conditional properties; not connected to service");
                        // Returning here still runs the finally block, which sends the empty list.
                        return;
                    }
                    ClientUtils.checkNotNull((ClientInfo) dataCache);
                    List p2 = service.getConditionalProperties(appIdCache, (String) valueCache, (ClientInfo) dataCache);
                    // Reassigned before the return, so the finally block sends the converted list,
                    // not the empty one.
                    p1 = PropertyLists.toArrayList(p2);
                    ((RemoteServiceClient) owner).markActive();
                    return;
                }
                catch (RemoteException e) {
                    ((RemoteServiceClient) owner).logger().error.logDetails("Failed to get conditional properties; remote exception", appIdCache, (String) valueCache, e);
                }
                finally {
                    ((RemoteServiceClient) owner).utils().sendConditionalProperties((com.google.android.gms.internal.measurement.Y_2) extraCache, p1);
                }
            }
        }
    }
}
