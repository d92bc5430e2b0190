package com.drarovia.slpastetool.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarovia.slpastetool.Bean.FreshBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard history table (SQLite). Every write posts a FreshBean so an open MainActivity
 * shows the change, also when it comes from GetCopyActivity or the overlay panel.
 */
public class PasteBeanSqlUtil extends SqlTable {
    private static final PasteBeanSqlUtil ourInstance = new PasteBeanSqlUtil();

    public static PasteBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private PasteBeanSqlUtil() {
        // Only the columns after _id; SELECTED is stored as 0 or 1.
        super("PASTE_BEAN", "paste_bean.db",
                "PAST TEXT, SORT INTEGER NOT NULL DEFAULT 0, TIME TEXT, SELECTED INTEGER NOT NULL DEFAULT 0");
    }

    /** Inserts a bean without id (and gives it the new id), or replaces the row with its id. */
    public synchronized void add(PasteBean bean) {
        ContentValues values = new ContentValues();
        values.put("PAST", bean.getPast());
        values.put("SORT", bean.getOrder());
        values.put("TIME", bean.getTime());
        values.put("SELECTED", bean.isSelected() ? 1 : 0);
        long id = save(values, bean.getId());
        if (id != -1) {
            bean.setId(id);
        }
        // Posted after every add, also after a failed insert, so listeners reload either way.
        EventBus.getDefault().post(new FreshBean());
    }

    /** All rows by their order value, then by id. */
    public synchronized List<PasteBean> searchAll() {
        List<PasteBean> list = new ArrayList<>();
        Cursor c = db().query(TABLE, new String[]{"_id", "PAST", "SORT", "TIME", "SELECTED"},
                null, null, null, null, "SORT ASC, _id ASC");
        try {
            while (c.moveToNext()) {
                // Any nonzero SELECTED reads as true.
                list.add(new PasteBean(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3), c.getInt(4) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes every row whose text equals past. */
    public synchronized void delByID(String past) {
        // Equal texts saved twice are both deleted.
        db().delete(TABLE, "PAST = ?", new String[]{past});
        // Posted even when no row matched.
        EventBus.getDefault().post(new FreshBean());
    }

    public synchronized void delAll() {
        db().delete(TABLE, null, null);
        EventBus.getDefault().post(new FreshBean());
    }
}
