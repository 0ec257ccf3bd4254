/*
 * install() clears the record and registers this provider under the media store authority. A later
 * scan request then reaches call(), which adds the path to scanned. wasScanned reads that list
 * from the test thread. The list is static and copy-on-write because the path is added on another
 * thread while the test reads it.
 */
package com.am.juggler.face.swap;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's media provider, which Android asks to scan files: it records each
 * file's path and answers with a content Uri.
 */
public final class MediaProvider extends ContentProvider {
    static final List<String> scanned = new CopyOnWriteArrayList<>();

    static void install() {
        scanned.clear();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Robolectric creates the provider and registers it for the authority set in the
        // ProviderInfo.
        Robolectric.buildContentProvider(MediaProvider.class).create(media);
    }

    /** Waits up to five seconds for Android's background scan of the file. */
    static boolean wasScanned(String path) throws InterruptedException {
        // Returns as soon as the path is present. The last contains check after the loop decides
        // the result once the wait runs out.
        for (int wait = 0; wait < 50 && !scanned.contains(path); wait++)
            Thread.sleep(100);
        return scanned.contains(path);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(arg);
        Bundle out = new Bundle();
        // arg carries the scanned path, and every call answers with the same fixed content Uri.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
        return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
