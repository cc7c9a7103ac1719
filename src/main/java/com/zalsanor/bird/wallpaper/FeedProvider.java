/*
 * Content provider over a SQLite database with a channels table and an items table. A URI matcher
 * maps each request to a table, and for a single-channel URI the id in the path replaces any
 * selection the caller passed. Inserts skip duplicates instead of failing, and a duplicate channel
 * gives back the URI of its existing row. Queries register for change notifications on their URI,
 * and inserts and updates send them, so observers of that URI learn of new or changed rows.
 */
package com.zalsanor.bird.wallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FeedProvider extends ContentProvider {
    /**
     * Codes returned by the matcher; the channel list and a single channel map to the same table.
     */
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ITEMS = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(FeedContracts.AUTHORITY, "channels", CHANNELS);
        uriMatcher.addURI(FeedContracts.AUTHORITY, "channels/#", CHANNEL_ID);
        uriMatcher.addURI(FeedContracts.AUTHORITY, "items", ITEMS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper creates both tables the first time feeds.db is opened, at schema version 1.
        helper = new SQLiteOpenHelper(getContext(), "feeds.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // link is unique, so adding a channel whose link is already stored conflicts, and
                // insert then looks up the existing row instead.
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " link TEXT UNIQUE, last_update TEXT)");
                // An item is unique per channel and link, so fetching the same feed again adds
                // only new items; SQLite treats NULL values as distinct under UNIQUE, so items
                // that have no link are each stored.
                db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                        + " title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT,"
                        + " pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT, UNIQUE (channel_id, link))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * An unknown URI throws IllegalArgumentException, which reaches the caller of query, insert or
     * update.
     */
    private static String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case CHANNELS:
        case CHANNEL_ID:
            return "channels";
        case ITEMS:
            return "items";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For channels/# the id in the path becomes the only selection; for example, channels/5
        // queries _id=5 whatever the caller passed.
        if (uriMatcher.match(uri) == CHANNEL_ID) {
            selection = "_id=?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        // Registering the URI lets a notifyChange on it from insert or update reach this cursor's
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        // CONFLICT_IGNORE makes a clash with a unique column return -1 instead of throwing.
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1 && table.equals("channels")) {
            // The channel is stored already: hand back its row
            Cursor c = db.query(table, new String[] { "_id" }, "link=?", new String[] { values.getAsString("link") },
                    null, null, null);
            // If no row matches the link, id stays -1.
            if (c.moveToFirst()) id = c.getLong(0);
            c.close();
        }
        // A skipped duplicate item or a failed insert returns null and sends no change
        // notification.
        if (id == -1) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in query, the path id replaces the caller's selection for a single channel.
        if (uriMatcher.match(uri) == CHANNEL_ID) {
            selection = "_id=?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        // The count may be 0, and observers are notified in that case too.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Any delete call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
