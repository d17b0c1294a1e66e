package com.lanretix.bluetooth.opp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the KML file that BluetoothOppUtil writes in the app's files folder to the Bluetooth
 * sending app as a content: URI, read only: the file is private to this app.
 */
public class OppFileProvider extends ContentProvider {

    static final String AUTHORITY = "com.lanretix.bluetooth.opp.file";

    /** The content: URI of a file in the files folder. */
    static Uri uriFor(String filename) {
        return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(filename));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "text/plain";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
