/*
 * Store directories and a settings ReportSource, as returned by StoreDelegate.getPaths.
 */
package app.storage;

import app.report.ReportSource;

import java.io.File;

public interface PathProvider {
     File getCacheDir();
     File getFilesDir();
     File getDataDir();
     ReportSource getSettings();
     File getTempDir();
     File getDatabaseDir();
     File getLogDir();
}
