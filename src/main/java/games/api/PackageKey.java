/*
 * API options value holding a client version and a package name, compared and hashed by both
 * fields so that separately built options match. GamesManagerProvider builds one with version 9
 * from the application's package name.
 */
package games.api;

import java.util.Arrays;

import util.StringUtils;

public final class PackageKey implements com.google.android.gms.common.api.Api.ApiOptions {
    public final int clientVersion;
    public final String packageName;

    public PackageKey(int i, String str) {
        this.clientVersion = i;
        this.packageName = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PackageKey)) {
            return false;
        }
        PackageKey packageKey = (PackageKey) obj;
        return this.clientVersion == packageKey.clientVersion && StringUtils.equal(this.packageName, packageKey.packageName);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The int is boxed so that both fields go into Arrays.hashCode, matching the fields that
        // equals compares.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.clientVersion), this.packageName});
    }
}
