/*
 * Supplies one shared ApiOptions instance, INSTANCE, created when the class loads; equals accepts
 * only DefaultOptions objects and then relies on StringUtils comparisons of fixed null arguments.
 */
package app.auth;

import java.util.Arrays;

import util.StringUtils;

public final class DefaultOptions implements com.google.android.gms.common.api.Api.ApiOptions
{
    public static final DefaultOptions INSTANCE;
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DefaultOptions)) {
            return false;
        }
        return StringUtils.areEqual(null, null) && StringUtils.areEqual(null, null) && StringUtils.areEqual(null, null) && StringUtils.areEqual(null, null) && StringUtils.areEqual(null, null);
    }
    
    @Override
    public final int hashCode() {
        final Boolean off = Boolean.FALSE;
        // Every element is a constant, so all instances return the same hash value.
        return Arrays.hashCode(new Object[] { off, off, null, off, off, null, null, null, null });
    }
    
    static {
        INSTANCE = new DefaultOptions();
    }
}
