/*
 * Stores and reads outlet rows of t_wangdianxinxi, each copied to a Mewangdianxinxi of five
 * strings in the order wangdianname, wangdiannumber, wangdianbianhao, toubu, weishu. The existence
 * check, lookup, update and single delete key on wangdianname, while GetOneWangDian_DaiMa looks up
 * by wangdiannumber instead. deleteall empties the table and getScrollData returns every row. Each
 * method opens the shared database file through this DAO's own helper.
 */
package com.quatevex.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevex.sqlite.model.Mewangdianxinxi;

import java.util.ArrayList;
import java.util.List;

public class MewangdianxinxiDAO {
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    public MewangdianxinxiDAO(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 判断网点是否存在
     */
    public boolean IsCunZaiWangDian(String wangdianname) {
        db = helper.getWritableDatabase();
        // Only the existence of a row matters, so any number of matches gives true; a null name
        // makes the string bind throw.
        Cursor cursor = db.rawQuery("select wangdianname from t_wangdianxinxi where wangdianname = ?  ",
                new String[]{wangdianname});
        boolean cunzai = cursor.moveToNext();
        cursor.close();
        return cunzai;
    }

    /**
     * 通过网点名称获得网点信息
     */
    public Mewangdianxinxi GetOneWangDian(String CanShu) {
        db = helper.getWritableDatabase();
        // The schema does not make wangdianname unique, so with duplicates the first row SQLite
        // yields is returned; null means no match.
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,toubu,weishu from t_wangdianxinxi where wangdianname = ?",
                new String[]{CanShu});
        Mewangdianxinxi mewangdianxinxi = null;
        if (cursor.moveToNext()) {
            mewangdianxinxi = new Mewangdianxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("toubu")),
                    cursor.getString(cursor.getColumnIndex("weishu"))
            );
        }
        cursor.close();
        return mewangdianxinxi;
    }

    /**
     * 通过网点代码获得网点信息
     */
    public Mewangdianxinxi GetOneWangDian_DaiMa(String CanShu) {
        db = helper.getWritableDatabase();
        // Same mapping as GetOneWangDian, but matched on wangdiannumber; the five column names
        // must stay in step with the constructor order.
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,toubu,weishu from t_wangdianxinxi where wangdiannumber = ?",
                new String[]{CanShu});
        Mewangdianxinxi mewangdianxinxi = null;
        if (cursor.moveToNext()) {
            mewangdianxinxi = new Mewangdianxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("toubu")),
                    cursor.getString(cursor.getColumnIndex("weishu"))
            );
        }
        cursor.close();
        return mewangdianxinxi;
    }

    /**
     * 添加数据
     */
    public void add(Mewangdianxinxi mewangdianxinxi) {
        db = helper.getWritableDatabase();
        // No existence check: adding a name that is already stored creates a duplicate row, which
        // update and delete then treat as one.
        db.execSQL("insert into t_wangdianxinxi (wangdianname,wangdiannumber,wangdianbianhao,toubu,weishu) values (?,?,?,?,?)",
                new Object[]{mewangdianxinxi.getwangdianname()
                        , mewangdianxinxi.getwangdiannumber()
                        , mewangdianxinxi.getwangdianbianhao()
                        , mewangdianxinxi.gettoubu()
                        , mewangdianxinxi.getweishu()
                });
    }

    /**
     * 更新数据
     */
    public void update(Mewangdianxinxi mewangdianxinxi) {
        db = helper.getWritableDatabase();
        // The new wangdianname is also the match key, so this cannot rename an outlet. It rewrites
        // the other four columns of every row with that name and does nothing if none match.
        db.execSQL("update t_wangdianxinxi set wangdianname = ?,wangdiannumber = ?,wangdianbianhao = ? ,toubu = ?,weishu = ?  where wangdianname = ? ",
                new Object[]{mewangdianxinxi.getwangdianname()
                        , mewangdianxinxi.getwangdiannumber()
                        , mewangdianxinxi.getwangdianbianhao()
                        , mewangdianxinxi.gettoubu()
                        , mewangdianxinxi.getweishu()
                        , mewangdianxinxi.getwangdianname()
                });
    }

    /**
     * 删除指定网点
     */
    public void delete(String wangdian)
    {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Removes every row with that name, so duplicates go together.
        database.execSQL("delete from t_wangdianxinxi where wangdianname = ? ", new String[]{wangdian});
    }

    /**
     * 删除所有数据
     */
    public void deleteall() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // With no where clause, all rows go; without AUTOINCREMENT, sid values may be reused by
        // later inserts.
        db.execSQL("delete from t_wangdianxinxi");
    }

    /**
     * 从表中读取数据
     */
    public List<Mewangdianxinxi> getScrollData() {
        List<Mewangdianxinxi> wangdianList = new ArrayList<Mewangdianxinxi>();
        db = helper.getWritableDatabase();
        // The query has no placeholders, so the selection args are null.
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,toubu,weishu from t_wangdianxinxi ",
                null);
        // An empty table gives an empty list, never null. With no ORDER BY, the order is SQLite's
        // scan order.
        while (cursor.moveToNext()) {
            wangdianList.add(new Mewangdianxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("toubu")),
                    cursor.getString(cursor.getColumnIndex("weishu"))
            ));
        }
        cursor.close();
        return wangdianList;
    }
}
