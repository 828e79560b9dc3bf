/*
 * Reports facts about the installed app: APK and split paths, zip entry counts and sizes, the
 * native library directory, a SHA-256 digest of the signing certificate, the installer package,
 * and whether the APK file changed since the last run. Most methods read the Context held weakly
 * in contextRef, so SetApplicationContext must run first; GetNumFiles and GetSize work on a path
 * alone. GetSoPath copies a matching APK entry into the cache directory, and DeleteSoTemp removes
 * that copy by the same file name. Many failures turn into empty results: 0, "" or the string
 * "null".
 */
package com.solsatra.antihack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AntihackUtils {
    /**
     * Held weakly, so it does not keep the Context alive; set only by SetApplicationContext.
     */
    public static WeakReference contextRef;

    public static void SetApplicationContext(Context application){

        contextRef = new WeakReference(application);
    }

    /**
     * Joins the split APK paths, each followed by a newline; with no splits or a failed lookup it
     * returns "". Example: splits a and b give "a\nb\n". The base APK path is not included.
     */
    public static String GetApkPathsSingleString(){

        StringBuilder builder = new StringBuilder();

        PackageManager pm = ((Context)contextRef.get()).getPackageManager();

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(((Context)contextRef.get()).getPackageName(), 0);
        } catch (Exception ignored) { }

        String sourceDirs[] = (ai == null || ai.splitSourceDirs == null)?new String[0]:ai.splitSourceDirs;
        for (String source:sourceDirs
        ) {
            builder.append(source);
            builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * Path of the base APK, taken from ApplicationInfo.sourceDir.
     */
    public static String GetApkPath(){

        PackageManager pm = ((Context)contextRef.get()).getPackageManager();

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(((Context)contextRef.get()).getPackageName(), 0);
        } catch (Exception ignored) { }

        return ai.sourceDir;
    }

    /**
     * Number of entries in the zip at the given path, or 0 when it can't be opened.
     */
    public static long GetNumFiles(String zipfileName) {

        int Numfiles = 0;
        try {
            try (ZipFile zipFile = new ZipFile(zipfileName)) {
                Numfiles = zipFile.size();
            }
        }
        catch (IOException ignored){
        }
        return Numfiles;
    }

    /**
     * Uncompressed size of one named entry: 0 when the entry is missing or the zip can't be read,
     * and -1 if the zip records no size.
     */
    public static long GetSize(String zipfileName, String filename) {

        long Size = 0;
        try {
            ZipFile zipFile = new ZipFile(zipfileName);
            ZipEntry zipEntry = zipFile.getEntry(filename);
            if (zipEntry != null){
                Size = zipEntry.getSize();
            }
            zipFile.close();
        }
        catch (IOException ignored){
        }
        return Size;
    }

    /**
     * Directory the platform extracted this app's native libraries into.
     */
    public static String RetrieveNativeLibraryPath(){
        ApplicationInfo info = ((Context)contextRef.get()).getApplicationInfo();
        return info.nativeLibraryDir;
    }

    /**
     * Scans the zip at strZipFile and copies the first entry whose name contains strFileName to
     * cacheDir/strFileName, returning that path; returns "" when nothing matches or on an I/O
     * error. Because matching is by substring, "a.so" also matches "lib/x/libxa.so", so the first
     * match in zip order wins.
     */
    public static String GetSoPath(String strZipFile, String strFileName){

        // Both streams are closed on every way out, a match, no match or an I/O error.
        try (FileInputStream fis = new FileInputStream(strZipFile);
             ZipInputStream zis = new ZipInputStream(fis)) {

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String zeName = ze.getName();

                if(zeName.contains(strFileName)) {

                    // The copy is named after strFileName, not the entry path, which is the name
                    // DeleteSoTemp rebuilds.
                    String temp = ((Context)contextRef.get()).getCacheDir().toString() + "/" + strFileName;
                    FileOutputStream fos = new FileOutputStream(temp);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    byte[] buffer = new byte[1024];
                    int size=0;

                    // Reads on zis return only the current entry's bytes, giving -1 at that
                    // entry's end.
                    while((size = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    zis.close();
                    bos.close();
                    return temp;
                }
            }
            return "";
        }
        catch (IOException ignored)
        {
        }
        return "";
    }
    /**
     * Deletes the cacheDir/strFileName copy left by GetSoPath; false when it doesn't exist or
     * can't be deleted.
     */
    public static boolean DeleteSoTemp(String strFileName){

        String tempPath = ((Context)contextRef.get()).getCacheDir().toString() + "/" + strFileName;
        File file = new File(tempPath);
        if (file.exists()) {
            return file.delete();
        }
        else{
            return false;
        }
    }

    /**
     * Key 2 returns the hex SHA-256 of the first signing certificate, or "null" when the lookup
     * fails. Key 4 returns the installer package name, or "null" when none is recorded. Any other
     * key returns "".
     */
    public static String GetSignature(int key){

        Context context = (Context) contextRef.get();
        // Both branches read the context back through ClientUtils.contextRef, so it is copied
        // there first.
        ClientUtils.contextRef = new WeakReference<>(context);

        String signature = "";

        if(key == 2) {

            signature = null;

            try {
                Context context1 = (Context) ClientUtils.contextRef.get();
                PackageManager pm = context1.getPackageManager();
                PackageInfo localPackageInfo = pm.getPackageInfo(context1.getPackageName(),PackageManager.GET_SIGNING_CERTIFICATES);

                SigningInfo signingInfo = localPackageInfo.signingInfo;
                Signature[] signatures = null;

                // With several signers the current APK signers are used; with one, the signing
                // certificate history is used.
                if(signingInfo.hasMultipleSigners()){
                    signatures = signingInfo.getApkContentsSigners();
                }
                else{
                    signatures = signingInfo.getSigningCertificateHistory();
                }
                byte[] bytes = signatures[0].toByteArray();

                InputStream input = new ByteArrayInputStream(bytes);
                // The certificate is parsed and re-encoded before hashing, so the digest covers
                // its encoded form.
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                X509Certificate c = (X509Certificate) cf.generateCertificate(input);
                MessageDigest md = MessageDigest.getInstance("SHA256");
                md.update(c.getEncoded());
                byte[] publicKey = md.digest();
                signature = ClientUtils.toHex(publicKey);
            } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            }

            if (signature == null){
                return "null";
            }
        }
        else if(key == 4){
            String installerPackageName = "null";

            // getInstallSourceInfo exists from API 30; older versions use getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // >= ANDROID 11
                try {
                    installerPackageName = ((Context) ClientUtils.contextRef.get()).getPackageManager().getInstallSourceInfo(((Context) ClientUtils.contextRef.get()).getPackageName()).getInstallingPackageName();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            } else {
                // < ANDROID 11
                installerPackageName = ((Context) ClientUtils.contextRef.get()).getPackageManager().getInstallerPackageName(((Context) ClientUtils.contextRef.get()).getPackageName());
            }

            // When no installer is recorded, null becomes the string "null", so callers never get
            // a null.
            if (installerPackageName == null){
                installerPackageName = "null";
            }

            return installerPackageName;
        }

        return signature;
    }

    /**
     * Compares the APK file's modification time with the value stored by the last call; a
     * difference is stored and reported as true. Example: on first run the stored value is 0 and
     * the APK time is T, so it returns true and stores T. Later calls return false until the APK
     * file changes. The write uses apply(), so it is asynchronous.
     */
    public static boolean IsAppLaunchedAfterInstall(){

        String apkPat = GetApkPath();
        File f = new File(apkPat);
        long apkTime = f.lastModified();

        long currentLastInstallTime = ((Context)contextRef.get()).getSharedPreferences("lastInstallTime", Context.MODE_PRIVATE).getLong("lastInstallTime", 0);

        if (currentLastInstallTime != apkTime) {
            SharedPreferences sharedPref = ((Context) contextRef.get()).getSharedPreferences("lastInstallTime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong("lastInstallTime", apkTime);
            editor.apply();
            return true;
        }
        return false;
    }
    
}
