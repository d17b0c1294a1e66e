package com.melneren.econnect.act.espo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the share screenshots of the cache folder to the share target as content: URIs (the
 * platform refuses file: URIs in shared intents), read only.
 */
public class ScreenshotProvider extends ContentProvider {

	static final String AUTHORITY = "com.melneren.econnect.act.espo.screenshot";

	/** The content: URI of a file in the cache folder. */
	static Uri uriFor(File file) {
		return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(file.getName()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getCacheDir(), new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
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
