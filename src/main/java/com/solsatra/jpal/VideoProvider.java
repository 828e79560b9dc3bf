/*
 * Content provider that serves files from the app's assets through openAssetFile, choosing the
 * asset by the last path segment of the URI. Its query, getType, insert, update and delete methods
 * store nothing and return only null or 0.
 */
package com.solsatra.jpal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

public class VideoProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal)
    {
        // ContentProvider's default for this overload calls the five-argument query, which returns
        // null here.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    /**
     * Only the last path segment is used, so a URI ending in /intro.mp4 opens the asset intro.mp4.
     * openFd only works for assets stored uncompressed. A failed open throws FileNotFoundException.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String filename) throws FileNotFoundException
    {
        Context context = getContext();
        // getContext is null until the provider is attached, and requireNonNull then throws
        // NullPointerException.
        Objects.requireNonNull(context);
        AssetManager assets = context.getAssets();
        String path = uri.getLastPathSegment();
        // A URI with no path segments has no last segment, so nothing can be opened.
        if (path == null)
        {
            throw new FileNotFoundException();
        }
        AssetFileDescriptor afd = null;

        try
        {
            afd = assets.openFd(path);
        } catch (IOException e)
        {
            // The IOException is rethrown as FileNotFoundException with the asset path, the only
            // checked exception this method may throw.
            throw new FileNotFoundException(path);
        }
        return afd;
    }
}
