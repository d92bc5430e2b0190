package com.drarovia.slpastetool.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved screenshot table (SQLite); rows only, the image files are not touched here.
 */
public class FullBeanSqlUtil extends SqlTable {
    private static final FullBeanSqlUtil ourInstance = new FullBeanSqlUtil();

    public static FullBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private FullBeanSqlUtil() {
        // Only the columns after _id, which SqlTable puts first; the booleans are stored as 0 or
        // 1.
        super("FULL_BEAN", "full_bean.db",
                "IMG_PATH TEXT, SORT INTEGER NOT NULL DEFAULT 0, TIME TEXT, SELECTED INTEGER NOT NULL DEFAULT 0,"
                        + " SAVE_TXT INTEGER NOT NULL DEFAULT 0");
    }

    /** Inserts a bean without id (and gives it the new id), or replaces the row with its id. */
    public synchronized void add(FullBean bean) {
        ContentValues values = new ContentValues();
        values.put("IMG_PATH", bean.getImgPath());
        values.put("SORT", bean.getOrder());
        values.put("TIME", bean.getTime());
        values.put("SELECTED", bean.isSelected() ? 1 : 0);
        values.put("SAVE_TXT", bean.isSaveTxt() ? 1 : 0);
        // A failed insert returns -1, so the bean keeps a null id and the next add inserts again.
        long id = save(values, bean.getId());
        if (id != -1) {
            bean.setId(id);
        }
    }

    /** All rows by their order value, then by id. */
    public synchronized List<FullBean> searchAll() {
        List<FullBean> list = new ArrayList<>();
        // The column order here fixes the indexes read below.
        Cursor c = db().query(TABLE, new String[]{"_id", "IMG_PATH", "SORT", "TIME", "SELECTED", "SAVE_TXT"},
                null, null, null, null, "SORT ASC, _id ASC");
        try {
            while (c.moveToNext()) {
                list.add(new FullBean(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3),
                        c.getInt(4) != 0, c.getInt(5) != 0));
            }
        } finally {
            // Closed in finally so a failing read does not leave the cursor open.
            c.close();
        }
        return list;
    }

    /** Deletes every row whose image path equals imgPath. */
    public synchronized void delByID(String imgPath) {
        // Matches by path, not by id, so every row for that file is removed.
        db().delete(TABLE, "IMG_PATH = ?", new String[]{imgPath});
    }

    public synchronized void delAll() {
        db().delete(TABLE, null, null);
    }
}
