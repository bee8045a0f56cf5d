/*
 * Stores and reads staff rows of t_yewuyuanxinxi, each copied to a Meyewuyuanxinxi of five
 * strings. These are the outlet's wangdianname, wangdiannumber and wangdianbianhao, then
 * yewuyuanname and yewuyuangonghao. yewuyuanname is the key for the existence check, lookup,
 * update and single delete, while GetOneYeWuYuan_GH looks a row up by yewuyuangonghao. The outlet
 * columns are plain copies held in this table, with no link enforced to t_wangdianxinxi.
 */
package com.quatevex.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevex.sqlite.model.Meyewuyuanxinxi;

import java.util.ArrayList;
import java.util.List;

public class MeyewuyuanxinxiDAO {
    private DBOpenHelper helper;
    /**
     * Reassigned by most methods; delete and deleteall use local handles instead, all from the
     * same cached connection.
     */
    private SQLiteDatabase db;

    public MeyewuyuanxinxiDAO(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 判断业务员是否存在
     */
    public boolean IsCunZaiYeWuYuan(String yewuyuanname) {
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select yewuyuanname from t_yewuyuanxinxi where yewuyuanname = ?  ",
                new String[]{yewuyuanname});
        // True for one or more rows with that yewuyuanname. The cursor is closed before returning
        // so it does not keep holding its window.
        boolean cunzai = cursor.moveToNext();
        cursor.close();
        return cunzai;
    }

    /**
     * 通过业务员名称获得业务员信息
     */
    public Meyewuyuanxinxi GetOneYeWuYuan(String CanShu) {
        db = helper.getWritableDatabase();
        // yewuyuanname is not unique in the schema, so with two staff of the same name, only the
        // first row SQLite yields is mapped.
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,yewuyuanname,yewuyuangonghao from t_yewuyuanxinxi where yewuyuanname = ?",
                new String[]{CanShu});
        Meyewuyuanxinxi meyewuyuanxinxi = null;
        if (cursor.moveToNext()) {
            meyewuyuanxinxi = new Meyewuyuanxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("yewuyuanname")),
                    cursor.getString(cursor.getColumnIndex("yewuyuangonghao"))
            );
        }
        cursor.close();
        return meyewuyuanxinxi;
    }

    /**
     * 通过工号获得业务员信息
     */
    public Meyewuyuanxinxi GetOneYeWuYuan_GH(String CanShu) {
        db = helper.getWritableDatabase();
        // Matched on yewuyuangonghao instead; a row whose yewuyuangonghao is NULL is never matched
        // by a string argument.
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,yewuyuanname,yewuyuangonghao from t_yewuyuanxinxi where yewuyuangonghao = ?",
                new String[]{CanShu});
        Meyewuyuanxinxi meyewuyuanxinxi = null;
        if (cursor.moveToNext()) {
            meyewuyuanxinxi = new Meyewuyuanxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("yewuyuanname")),
                    cursor.getString(cursor.getColumnIndex("yewuyuangonghao"))
            );
        }
        cursor.close();
        return meyewuyuanxinxi;
    }

    /**
     * 添加数据
     */
    public void add(Meyewuyuanxinxi meyewuyuanxinxi) {
        db = helper.getWritableDatabase();
        // SQLite assigns sid, and a null getter stores NULL. Adding an existing name creates a
        // duplicate row.
        db.execSQL("insert into t_yewuyuanxinxi (wangdianname,wangdiannumber,wangdianbianhao,yewuyuanname,yewuyuangonghao) values (?,?,?,?,?)",
                new Object[]{meyewuyuanxinxi.getwangdianname()
                        , meyewuyuanxinxi.getwangdiannumber()
                        , meyewuyuanxinxi.getwangdianbianhao()
                        , meyewuyuanxinxi.getyewuyuanname()
                        , meyewuyuanxinxi.getyewuyuangonghao()
                });
    }

    /**
     * 更新数据
     */
    public void update(Meyewuyuanxinxi meyewuyuanxinxi) {
        db = helper.getWritableDatabase();
        // yewuyuanname is both set and matched with the same value, so a name change cannot be
        // made here. The call rewrites the outlet fields and yewuyuangonghao for all rows of that
        // name, for example moving a staff member to another outlet.
        db.execSQL("update t_yewuyuanxinxi set wangdianname = ?,wangdiannumber = ?,wangdianbianhao = ? ,yewuyuanname = ?,yewuyuangonghao = ?  where yewuyuanname = ? ",
                new Object[]{meyewuyuanxinxi.getwangdianname()
                        , meyewuyuanxinxi.getwangdiannumber()
                        , meyewuyuanxinxi.getwangdianbianhao()
                        , meyewuyuanxinxi.getyewuyuanname()
                        , meyewuyuanxinxi.getyewuyuangonghao()
                        , meyewuyuanxinxi.getyewuyuanname()
                });
    }

    /**
     * 删除指定业务员
     */
    public void delete(String yewuyuan) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // If no row has that name, nothing is removed and no error is raised.
        database.execSQL("delete from t_yewuyuanxinxi where yewuyuanname = ? ", new String[]{yewuyuan});
    }

    /**
     * 删除所有数据
     */
    public void deleteall() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row; the shadowing local db leaves the field untouched.
        db.execSQL("delete from t_yewuyuanxinxi");
    }

    /**
     * 从表中读取数据
     */
    public List<Meyewuyuanxinxi> getScrollData() {
        List<Meyewuyuanxinxi> yewuyuanList = new ArrayList<Meyewuyuanxinxi>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select wangdianname,wangdiannumber,wangdianbianhao,yewuyuanname,yewuyuangonghao from t_yewuyuanxinxi ",
                null);
        // Each row becomes one object in scan order; an empty table yields an empty list.
        while (cursor.moveToNext()) {
            yewuyuanList.add(new Meyewuyuanxinxi(
                    cursor.getString(cursor.getColumnIndex("wangdianname")),
                    cursor.getString(cursor.getColumnIndex("wangdiannumber")),
                    cursor.getString(cursor.getColumnIndex("wangdianbianhao")),
                    cursor.getString(cursor.getColumnIndex("yewuyuanname")),
                    cursor.getString(cursor.getColumnIndex("yewuyuangonghao"))
            ));
        }
        cursor.close();
        return yewuyuanList;
    }
}
