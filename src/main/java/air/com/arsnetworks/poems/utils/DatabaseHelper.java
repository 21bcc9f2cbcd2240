/*
 * Wraps the bundled poem database. prepareDatabase copies it from assets into the app's database
 * path when it is missing or its version is older than BuildConfig.DB_VERSION, and the query
 * methods read poets, categories, poems and reading places from that copy. The SQLiteDatabase
 * opens on first use and close() releases it, so a helper fits try-with-resources and can reopen
 * later.
 */
package air.com.arsnetworks.poems.utils;

import air.com.arsnetworks.poems.BuildConfig;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper implements Closeable {
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) throws IOException {
        this.context = context;
    }

    public boolean prepareDatabase() {
        File file = context.getDatabasePath(BuildConfig.DB_NAME);
        if (file.exists()) {
            // Reads the version stored in the existing file. close() then resets database to null,
            // so a later query reopens whatever file is in place after the copy.
            int version = getDatabase().getVersion();
            close();
            if (version >= BuildConfig.DB_VERSION) {
                return true;
            }
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(BuildConfig.DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int length; (length = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            // Removing a partial copy means the next call finds no file and copies again.
            file.delete();
            return false;
        }
    }

    public long getCategoryId() {
        return DatabaseUtils.longForQuery(getDatabase(), "SELECT cat_id FROM poet WHERE id = ?",
                new String[]{String.valueOf(BuildConfig.POET_ID)});
    }

    public long getCurrentPoemId() {
        // IFNULL turns an empty place table into 0, and rowid orders rows opened in the same
        // millisecond.
        return DatabaseUtils.longForQuery(getDatabase(),
                "SELECT IFNULL((SELECT poem_id FROM place ORDER BY opened DESC, rowid DESC LIMIT 1), 0)", null);
    }

    public void addReadingPlace(long poemId) {
        // INSERT OR REPLACE deletes a row that conflicts on a unique key before inserting. With a
        // unique poem_id, a reread poem gets a fresh opened time instead of a second row.
        getDatabase().execSQL("INSERT OR REPLACE INTO place (poem_id, opened) VALUES (?, ?)",
                new Object[]{poemId, System.currentTimeMillis()});
    }

    public Cursor getReadingPlaces() {
        return query("SELECT poem.id AS _id, poem.title FROM place JOIN poem ON poem.id = place.poem_id"
                + " ORDER BY place.opened DESC, place.rowid DESC");
    }

    public Cursor getCategoryItems(long catId) {
        // Example: for catId 5, subcategories of 5 come first with part 1, then poems of category
        // 5 with part 0, and each group is sorted by _id.
        return query("SELECT id AS _id, text AS title, 1 AS part FROM cat WHERE parent_id = ?"
                + " UNION ALL SELECT id, title, 0 FROM poem WHERE cat_id = ? ORDER BY part DESC, _id", catId, catId);
    }

    public Cursor getPoem(long poemId) {
        // The inner subquery sorts verses by vorder before group_concat joins them with char(10)
        // into the third column.
        return query("SELECT poem.title, poet.name || ' - ' || cat.text,"
                + " (SELECT group_concat(text, char(10)) FROM (SELECT text FROM verse WHERE poem_id = ? ORDER BY vorder))"
                + " FROM poem JOIN cat ON cat.id = poem.cat_id JOIN poet ON poet.id = cat.poet_id WHERE poem.id = ?",
                poemId, poemId);
    }

    public Cursor getPoets() {
        return query("SELECT id AS _id, name, cat_id FROM poet ORDER BY id");
    }

    public Cursor getPoet(long poetId) {
        return query("SELECT name, description FROM poet WHERE id = ?", poetId);
    }

    // Reads every row now, so that the cursor outlives close().
    private Cursor query(String sql, long... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        Cursor cursor = getDatabase().rawQuery(sql, values);
        cursor.getCount();
        return cursor;
    }

    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(BuildConfig.DB_NAME).getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
