/*
 * Mutable holder that groups one session's cache entry with its related files and contains no
 * logic.
 */
package app.ndk;

import app.attribution.CacheEntry;

import java.io.File;

public final class SessionFiles {
    public CacheEntry cacheEntry;
    public File metadataFile;
    public File binaryFile;
    public File stateFile;
    public File logFile;
    public File dumpFile;
}
