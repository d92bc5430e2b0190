package com.drarovia.slpastetool.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.Bean.FreshBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard history table (SQLite). Every write posts a FreshBean so an open MainActivity
 * shows the change, also when it comes from GetCopyActivity or the overlay panel.
 */
public class PasteBeanSqlUtil {
    private static final String TABLE = "PASTE_BEAN";
    private static final PasteBeanSqlUtil ourInstance = new PasteBeanSqlUtil();
    private SQLiteOpenHelper mHelper;

    public static PasteBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private PasteBeanSqlUtil() {
    }

    /** Opens the database once; later calls keep the open helper. */
    public synchronized void initDbHelp(Context context) {
        if (mHelper != null) {
            return;
        }
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "paste_bean.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, PAST TEXT,"
                        + " SORT INTEGER NOT NULL DEFAULT 0, TIME TEXT, SELECTED INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        if (mHelper == null) {
            initDbHelp(MyApp.getContext());
        }
        return mHelper.getWritableDatabase();
    }

    /** Inserts a bean without id (and gives it the new id), or replaces the row with its id. */
    public synchronized void add(PasteBean bean) {
        ContentValues values = new ContentValues();
        values.put("PAST", bean.getPast());
        values.put("SORT", bean.getOrder());
        values.put("TIME", bean.getTime());
        values.put("SELECTED", bean.isSelected() ? 1 : 0);
        if (bean.getId() == null) {
            long id = db().insert(TABLE, null, values);
            if (id != -1) {
                bean.setId(id);
            }
        } else {
            values.put("_id", bean.getId());
            db().replace(TABLE, null, values);
        }
        EventBus.getDefault().post(new FreshBean());
    }

    /** All rows by their order value, then by id. */
    public synchronized List<PasteBean> searchAll() {
        List<PasteBean> list = new ArrayList<>();
        Cursor c = db().query(TABLE, new String[]{"_id", "PAST", "SORT", "TIME", "SELECTED"},
                null, null, null, null, "SORT ASC, _id ASC");
        try {
            while (c.moveToNext()) {
                list.add(new PasteBean(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3), c.getInt(4) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes every row whose text equals past. */
    public synchronized void delByID(String past) {
        db().delete(TABLE, "PAST = ?", new String[]{past});
        EventBus.getDefault().post(new FreshBean());
    }

    public synchronized void delAll() {
        db().delete(TABLE, null, null);
        EventBus.getDefault().post(new FreshBean());
    }
}
