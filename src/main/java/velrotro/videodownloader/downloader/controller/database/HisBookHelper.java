/*
 * Keeps browsing history and bookmarks in one SQLite table, telling them apart by a 0/1 flag
 * column that forms the primary key together with the URL. Callers share one helper obtained
 * through getInstance. The two readers turn matching rows into URLItem lists, insert skips a URL
 * already stored under the same flag, and the delete methods remove rows by URL and flag or by
 * flag alone. Raising the schema version drops and recreates the table, so stored rows do not
 * survive an upgrade.
 */
package velrotro.videodownloader.downloader.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import velrotro.videodownloader.downloader.model.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "tbl_hisbook";
    private static final String DATABASE_NAME = "HisBook.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TITLE  = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";

    private static HisBookHelper instance;

    private HisBookHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Synchronized so concurrent first calls cannot build two helpers; only the context from the
     * first call is kept, and later ones are ignored.
     */
    public synchronized static HisBookHelper getInstance(Context context) {
        if (instance == null)
            instance = new HisBookHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bookmark =  1 : bookmark
        // bookmark =  0 : history
        db.execSQL( "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " ("
                + TITLE + " TEXT, "+
                "" + URL + " TEXT NOT NULL, "
                + BOOKMARK+ " INTEGER NOT NULL, "
                + "PRIMARY KEY ("+ URL+", "+BOOKMARK +")" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every history and bookmark row is discarded here, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }



    public ArrayList<URLItem> getBookmarks(){
        String sql = "SELECT * FROM "+ TABLE_NAME+" WHERE "+BOOKMARK+"=1";
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        ArrayList<URLItem> list = new ArrayList<URLItem>();
        // On an empty result the cursor reports after-last at once, so the loop is skipped and an
        // empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // SELECT * yields columns in CREATE TABLE order, so index 0 is title and 1 is url; the
            // flag is fixed at 1 because the query already filters on it.
            URLItem item = new URLItem(c.getString(0), c.getString(1),1);
            list.add(item);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    public ArrayList<URLItem> getHistory(){
        String sql = "SELECT * FROM "+ TABLE_NAME+" WHERE "+BOOKMARK+"=0";
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        ArrayList<URLItem> list = new ArrayList<URLItem>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            URLItem item = new URLItem(c.getString(0), c.getString(1),0);
            list.add(item);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    public long insert(URLItem o) {
        String sql;
        if (o.isBookmark())
            sql= "SELECT *  FROM " + TABLE_NAME+ " WHERE "+ URL+"=? and "+BOOKMARK+"='1'";
        else
            sql= "SELECT *  FROM " + TABLE_NAME+ " WHERE "+ URL+"=? and "+BOOKMARK+"='0'";
        // The duplicate check filters on the flag too, so a URL that is already in history can
        // still be bookmarked, matching the composite key.
        Cursor c = this.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(o.getUrl())});
        int count = c.getCount();
        c.close();
        // -1 is also what db.insert returns on failure, so callers cannot tell a duplicate from an
        // error.
        if (count>0)
            return -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TITLE, o.getTitle());
        values.put(URL, o.getUrl());
        if (o.isBookmark())
            values.put(BOOKMARK,1);
        else values.put(BOOKMARK, 0);
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches on URL and the bookmark flag, so a history row and a bookmark row for the same URL
     * are deleted apart.
     */
    public boolean delete(URLItem o) {
        String selection = URL + "=? and " + BOOKMARK + "=?";
        String[] selectionArgs = { o.getUrl(), o.isBookmark() ? "1" : "0"};
        return  (this.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs) > 0);
    }

    //delete all history
    public int deleteAllHistory(){
        // Returns the number of rows removed; bookmark rows (flag 1) are left alone.
        return  this.getWritableDatabase().delete(TABLE_NAME,BOOKMARK+"=?",new String[]{"0"});
    }

}
