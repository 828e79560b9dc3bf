/*
 * Retries billing work chosen by index. Index 0 logs, waits five seconds and requests service
 * names again. Index 1 waits two seconds and does the same without logging. Any other index runs
 * handleOperations(1) at once. The sleeps block whichever thread runs this, and an interrupted
 * sleep is logged while the request still goes ahead.
 */
package com.solsatra.iab;

public final class RetryRunnable2 implements Runnable {
    public final int index;
    public final InAppBilling billing;

    public RetryRunnable2(InAppBilling instance, int idx) {
        index = idx;
        billing = instance;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0: {
                InAppBilling.dbg("InAppBilling", "[Get srvc name List] Retrying in a few seconds...");
                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                    InAppBilling.dbg_exception(e);
                }
                billing.requestServiceNames();
                break;
            }
            case 1: {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                    InAppBilling.dbg_exception(e);
                }
                billing.requestServiceNames();
                break;
            }
            default: {
                try {
                    billing.handleOperations(1);
                } catch (Exception e) {
                    InAppBilling.dbg_exception(e);
                }
                break;
            }
        }
    }
}
