/*
 * Wraps a Runnable so callers can check done later to learn whether it has finished at least once.
 * The kind value picks a branch in run.
 */
package app.useragent;

/**
 * A {@link Runnable} that runs its delegate and records that it has run.
 */
public final class CompletionFlagRunnable implements Runnable
{
    /**
     * Any int is accepted and stored without checks; only 0 has its own case.
     */
    public final int kind;
    public final Runnable delegate;
    public boolean done;

    /**
     * done starts false, so a wrapper that never ran reports false.
     */
    public CompletionFlagRunnable(final Runnable delegate, final int kind) {
        this.kind = kind;
        this.delegate = delegate;
        this.done = false;
    }

    /**
     * Runs the delegate, then sets {@code done}.
     *
     * <p>The delegate runs on every call. If it throws, {@code done} is left
     * unchanged.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.delegate.run();
                // This is set only after the delegate returns normally, so true means at least one
                // complete run.
                this.done = true;
                return;
            }
            // Every kind other than 0 behaves exactly like kind 0.
            default: {
                this.delegate.run();
                this.done = true;
                return;
            }
        }
    }
}
