/*
 * Keeps favourites in a separate favorites.db through SQLiteOpenHelper, with one row per poem
 * keyed by the poem id and holding the title and details that FavoritesFragment shows.
 */
package air.com.arsnetworks.poems.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesManager extends SQLiteOpenHelper {
    public FavoritesManager(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY, title TEXT, details TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(String title) {
        // Looks up by title, not id, so two poems with the same title count as one favourite.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorite", "title = ?", new String[]{title}) > 0;
    }

    public void addFavorite(long poemId, String title, String details) {
        ContentValues values = new ContentValues();
        values.put("_id", poemId);
        values.put("title", title);
        values.put("details", details);
        // insert returns -1 instead of throwing when the _id already exists, so a repeated add
        // keeps the first row.
        getWritableDatabase().insert("favorite", null, values);
    }

    public Cursor getFavorites() {
        return getReadableDatabase().rawQuery("SELECT _id, title, details FROM favorite", null);
    }
}
