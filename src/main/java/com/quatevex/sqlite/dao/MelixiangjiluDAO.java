/*
 * Stores and reads rows of t_lixiangjilu, copying the thirteen text columns to and from
 * Melixiangjilu objects in one fixed order. The check, update and delete methods match a row on
 * the pair danhao plus leixing. GetOneDanHao matches danhao alone, and getScrollData selects by
 * zhuangtai. Nothing in the schema makes that pair unique, so calling add for a pair already
 * present creates a second row, which update and delete then change together.
 */
package com.quatevex.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevex.sqlite.model.Melixiangjilu;

import java.util.ArrayList;
import java.util.List;

public class MelixiangjiluDAO {
    /**
     * One helper per DAO instance. After the first open it hands back the same cached connection,
     * so the repeated getWritableDatabase calls below are cheap.
     */
    private DBOpenHelper helper;
    /**
     * Overwritten by each method with the current handle and never closed here; no method reads it
     * before assigning it.
     */
    private SQLiteDatabase db;

    public MelixiangjiluDAO(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 判断单号是否存在
     */
    public boolean IsCunZaiDanHao(String DanHao, String LeiXing) {
        // On a new install the first call triggers DBOpenHelper.onCreate. It can throw
        // SQLiteException if the file cannot be opened.
        db = helper.getWritableDatabase();
        // Both arguments are bound as strings. A null argument makes the bind throw
        // IllegalArgumentException instead of matching NULL columns.
        Cursor cursor = db.rawQuery("select danhao from t_lixiangjilu where danhao = ? and leixing = ? ",
                new String[]{DanHao, LeiXing});
        // A fresh cursor sits before the first row, so moveToNext is true exactly when one or more
        // rows match.
        boolean cunzai = cursor.moveToNext();
        cursor.close();
        return cunzai;
    }

    /**
     * 获得单号信息
     */
    public Melixiangjilu GetOneDanHao(String CanShu) {
        db = helper.getWritableDatabase();
        // Only danhao is filtered. If the same danhao exists under two leixing values, whichever
        // row SQLite yields first is returned, since there is no ORDER BY to fix it.
        Cursor cursor = db.rawQuery("select riqi,caozuowangdianmc,caozuowangdiandm,gonghao,xingming,leixing,danhao,wangdianmc,wangdiandm,yewuyuanmc,yewuyuandm,qianshouren,zhuangtai from t_lixiangjilu where danhao = ?",
                new String[]{CanShu});
        // Stays null when nothing matches, so callers get null rather than an empty object.
        Melixiangjilu melixiangjilu = null;
        if (cursor.moveToNext()) {
            // Columns are found by name, so the select order does not matter. A column dropped
            // from the select gives index -1, and getString then throws; the argument order must
            // match the Melixiangjilu constructor.
            melixiangjilu = new Melixiangjilu(
                    cursor.getString(cursor.getColumnIndex("riqi")),
                    cursor.getString(cursor.getColumnIndex("caozuowangdianmc")),
                    cursor.getString(cursor.getColumnIndex("caozuowangdiandm")),
                    cursor.getString(cursor.getColumnIndex("gonghao")),
                    cursor.getString(cursor.getColumnIndex("xingming")),
                    cursor.getString(cursor.getColumnIndex("leixing")),
                    cursor.getString(cursor.getColumnIndex("danhao")),
                    cursor.getString(cursor.getColumnIndex("wangdianmc")),
                    cursor.getString(cursor.getColumnIndex("wangdiandm")),
                    cursor.getString(cursor.getColumnIndex("yewuyuanmc")),
                    cursor.getString(cursor.getColumnIndex("yewuyuandm")),
                    cursor.getString(cursor.getColumnIndex("qianshouren")),
                    cursor.getString(cursor.getColumnIndex("zhuangtai"))

            );
        }
        cursor.close();
        return melixiangjilu;
    }

    /**
     * 添加数据
     */
    public void add(Melixiangjilu melixiangjilu) {
        db = helper.getWritableDatabase();
        // sid is left out so SQLite assigns it. Column DEFAULTs apply only to omitted columns, so
        // a getter returning null stores NULL here, not the empty string.
        db.execSQL("insert into t_lixiangjilu (riqi,caozuowangdianmc,caozuowangdiandm,gonghao,xingming,leixing,danhao,wangdianmc,wangdiandm,yewuyuanmc,yewuyuandm,qianshouren,zhuangtai) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{melixiangjilu.getriqi()
                        , melixiangjilu.getcaozuowangdianmc()
                        , melixiangjilu.getcaozuowangdiandm()
                        , melixiangjilu.getgonghao()
                        , melixiangjilu.getxingming()
                        , melixiangjilu.getleixing()
                        , melixiangjilu.getdanhao()
                        , melixiangjilu.getwangdianmc()
                        , melixiangjilu.getwangdiandm()
                        , melixiangjilu.getyewuyuanmc()
                        , melixiangjilu.getyewuyuandm()
                        , melixiangjilu.getqianshouren()
                        , melixiangjilu.getzhuangtai()

                });
    }

    /**
     * 更新数据
     */
    public void update(Melixiangjilu melixiangjilu) {
        db = helper.getWritableDatabase();
        // danhao and leixing are written back with the same values used in the where clause, so
        // this can change every other column but never move a record to a new key. For example, a
        // model with danhao A1 and leixing X rewrites all rows holding that pair, and does nothing
        // when none do.
        db.execSQL("update t_lixiangjilu set riqi = ?,caozuowangdianmc = ?,caozuowangdiandm = ?,gonghao = ?,xingming = ?,leixing = ?,danhao = ?,wangdianmc = ?,wangdiandm = ?,yewuyuanmc = ?,yewuyuandm = ?,qianshouren = ?,zhuangtai = ? where danhao = ? and leixing = ? ",
                new Object[]{melixiangjilu.getriqi()
                        , melixiangjilu.getcaozuowangdianmc()
                        , melixiangjilu.getcaozuowangdiandm()
                        , melixiangjilu.getgonghao()
                        , melixiangjilu.getxingming()
                        , melixiangjilu.getleixing()
                        , melixiangjilu.getdanhao()
                        , melixiangjilu.getwangdianmc()
                        , melixiangjilu.getwangdiandm()
                        , melixiangjilu.getyewuyuanmc()
                        , melixiangjilu.getyewuyuandm()
                        , melixiangjilu.getqianshouren()
                        , melixiangjilu.getzhuangtai()

                        , melixiangjilu.getdanhao()
                        , melixiangjilu.getleixing()
                });
    }

    /**
     * 删除数据
     */
    public void delete(String danhao, String leixing) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // A pair that matches no row is a silent no-op.
        database.execSQL("delete from t_lixiangjilu where danhao = ? and leixing = ?", new String[]{danhao, leixing});
    }

    /**
     * 按状态读取数据
     */
    public List<Melixiangjilu> getScrollData(String myzhuangtai) {
        // Returned empty, never null, when no row has the given status.
        List<Melixiangjilu> jiluList = new ArrayList<Melixiangjilu>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select riqi,caozuowangdianmc,caozuowangdiandm,gonghao,xingming,leixing,danhao,wangdianmc,wangdiandm,yewuyuanmc,yewuyuandm,qianshouren,zhuangtai from t_lixiangjilu where zhuangtai = ?",
                new String[]{myzhuangtai});
        // Without ORDER BY, the list follows whatever order SQLite scans the table in.
        while (cursor.moveToNext()) {
            jiluList.add(new Melixiangjilu(
                    cursor.getString(cursor.getColumnIndex("riqi")),
                    cursor.getString(cursor.getColumnIndex("caozuowangdianmc")),
                    cursor.getString(cursor.getColumnIndex("caozuowangdiandm")),
                    cursor.getString(cursor.getColumnIndex("gonghao")),
                    cursor.getString(cursor.getColumnIndex("xingming")),
                    cursor.getString(cursor.getColumnIndex("leixing")),
                    cursor.getString(cursor.getColumnIndex("danhao")),
                    cursor.getString(cursor.getColumnIndex("wangdianmc")),
                    cursor.getString(cursor.getColumnIndex("wangdiandm")),
                    cursor.getString(cursor.getColumnIndex("yewuyuanmc")),
                    cursor.getString(cursor.getColumnIndex("yewuyuandm")),
                    cursor.getString(cursor.getColumnIndex("qianshouren")),
                    cursor.getString(cursor.getColumnIndex("zhuangtai"))
            ));
        }
        cursor.close();
        return jiluList;
    }


}
