/*
 * Creates and owns the schema of the on-device SQLite file data.db. On the first
 * getWritableDatabase call from any DAO, SQLiteOpenHelper finds no stored version and runs
 * onCreate. That builds eight tables and inserts fifteen t_system rows, whose CanShu names
 * MesystemDAO later reads by exact match. Every DAO in this package builds its own helper with the
 * same name and version, so all of them work on one shared file.
 */
package com.quatevex.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a higher value runs
     * onUpgrade, and a lower one runs onDowngrade, whose default implementation throws.
     */
    private static final int VERSION = 1; //版本号
    /**
     * Relative file name, resolved inside the app's database directory; changing it makes the app
     * start over with an empty, freshly seeded database.
     */
    private static final String DBNAME = "data.db";

    public DBOpenHelper(Context context) {
        // The null CursorFactory gives default cursors. Nothing is opened here; the file is
        // created lazily on the first getReadableDatabase or getWritableDatabase call.
        super(context, DBNAME, null, VERSION);
    }

    /**
     * Runs only once per file, inside a transaction the helper manages. If any statement below
     * throws, no table or row is kept, and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 离线数据表 t_lixiangjilu
         */
        db.execSQL("create table t_lixiangjilu (sid integer primary key,riqi varchar(30) DEFAULT '2018-01-01',"
                + "caozuowangdianmc varchar(20) DEFAULT '',"
                + "caozuowangdiandm varchar(20) DEFAULT '',"
                + "gonghao varchar(20) DEFAULT '',"
                + "xingming varchar(20) DEFAULT '',"
                + "leixing varchar(20) DEFAULT '',"
                + "danhao varchar(30) DEFAULT '',"

                + "wangdianmc varchar(40) DEFAULT '',"
                + "wangdiandm varchar(40) DEFAULT '',"

                + "yewuyuanmc varchar(20) DEFAULT '',"
                + "yewuyuandm varchar(20) DEFAULT '',"
                + "qianshouren varchar(20) DEFAULT '',"
                + "zhuangtai varchar(20) DEFAULT '')");

        /**
         * 网点信息表 t_wangdianxinxi
         */
        db.execSQL("create table t_wangdianxinxi (sid integer primary key,"
                +"wangdianname varchar(200),"
                +"wangdiannumber varchar(20),"
                +"wangdianbianhao varchar(20),"
                +"toubu varchar(200),"
                +"weishu varchar(200)"
                +")");

        /**
         * 业务员信息表 t_yewuyuanxinxi
         */
        db.execSQL("create table t_yewuyuanxinxi (sid integer primary key,"
                +"wangdianname varchar(200),"
                +"wangdiannumber varchar(20),"
                +"wangdianbianhao varchar(20),"
                +"yewuyuanname varchar(200),"
                +"yewuyuangonghao varchar(20)"
                +")");

        /**
         * 配置信息表 t_system
         */
        db.execSQL("create table t_system (sid integer primary key,"
                +"CanShu varchar(20),"
                +"Zhi varchar(20)"
                +")");

        // As in every table here, sid integer primary key makes sid the SQLite rowid. Inserts that
        // leave sid out, as all the DAO inserts do, get a fresh id automatically.
        db.execSQL("create table t_student (sid integer primary key,name varchar(20),age integer)");
        db.execSQL("create table t_sendpieces (sid integer primary key,name varchar(20),age integer)");
        db.execSQL("create table t_materials (sid integer primary key,"
                + "riqi varchar(20),"
                + "miandan integer,"
                + "xinfen integer,"
                + "daizi integer,"
                + "jiaobu integer,"
                + "madai integer,"
                + "dtb integer,"
                + "qita integer"
                + ")");
        // SQLite does not enforce varchar lengths such as 210 or 5; they only give the column text
        // affinity, so longer strings are stored whole.
        db.execSQL("create table t_duanxin (sid integer primary key, "
                + "riqi varchar(30),"
                + "danhao varchar(30),"
                + "dianhua varchar(20),"
                + "neirong varchar(210), "
                + "yewuyuan varchar(20), "
                + "quyu varchar(40), "
                + "zhuangtai varchar(5))");



        //使用次数，默认为0
        db.execSQL("insert into t_system(CanShu, Zhi) values('Number', '0')");
        //激活码，默认为0
        db.execSQL("insert into t_system(CanShu, Zhi) values('JiHuoMa', '0')");
        //注册码，默认为0
        db.execSQL("insert into t_system(CanShu, Zhi) values('ZhuCeMa', '0')");

        //业务员
        db.execSQL("insert into t_system(CanShu, Zhi) values('YeWuYuan', '')");
        //IP
        db.execSQL("insert into t_system(CanShu, Zhi) values('IP', '')");
        //SERVERIP
        db.execSQL("insert into t_system(CanShu, Zhi) values('ServerIP', '')");

        //端口
        db.execSQL("insert into t_system(CanShu, Zhi) values('DuanKou', '')");

        //账号
        db.execSQL("insert into t_system(CanShu, Zhi) values('ZhangHao', '')");

        //密码
        db.execSQL("insert into t_system(CanShu, Zhi) values('MiMa', '')");

        //数据库名称
        db.execSQL("insert into t_system(CanShu, Zhi) values('ShuJuKu', '')");
        //网点代码
        db.execSQL("insert into t_system(CanShu, Zhi) values('WangDianDaiMa', '')");
        //网点名称
        db.execSQL("insert into t_system(CanShu, Zhi) values('WangDianMingCheng', '')");
        //网点编号
        db.execSQL("insert into t_system(CanShu, Zhi) values('WangDianBianHao', '')");

        //工号
        db.execSQL("insert into t_system(CanShu, Zhi) values('GongHao', '')");
        //名称
        db.execSQL("insert into t_system(CanShu, Zhi) values('MingCheng', '')");
    }

    /**
     * With an empty body, raising VERSION changes nothing in an existing file. New tables or
     * t_system rows added to onCreate reach only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
