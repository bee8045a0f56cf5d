/*
 * Treats t_system as a key/value store: each row pairs a setting name in CanShu with its text
 * value in Zhi, and the rows come from the seed inserts in DBOpenHelper.onCreate. find_Number is
 * the one reader and Add_Number the one writer. The fixed-name getters and setters wrap them, and
 * a few swap an empty value for a default. Every wrapper calls getZhi on find_Number's result, so
 * it needs the row for its name to exist or it throws NullPointerException.
 */
package com.quatevex.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quatevex.sqlite.model.Mesystem;

public class MesystemDAO {
    /**
     * 1、使用次数
     2、激活码
     3、注册码
     4、地址
     5、端口
     6、密码
     7、帐号
     */

    private DBOpenHelper helper;
    private SQLiteDatabase db;

    public MesystemDAO(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 插入配置项
     */
    public void Load_Number(Mesystem mesystem) {
        // Inserts without checking the name. Used with a name already present, it adds a second
        // row; find_Number then returns one of them, and Add_Number rewrites both.
        db = helper.getWritableDatabase();
        db.execSQL("insert into t_system (CanShu,Zhi) values (?,?)"
                ,new Object[]{
                        mesystem.getCanShu()
                        , mesystem.getZhi()
                });
    }

    /**
     * 更新配置项
     */
    public void Add_Number(Mesystem mesystem) {
        db = helper.getWritableDatabase();
        // CanShu is set to its own value, so only Zhi changes. Every row with that name is
        // updated, and an unknown name changes nothing.
        db.execSQL("update t_system set CanShu = ?,Zhi = ? where CanShu = ?"
                ,new Object[]{
                        mesystem.getCanShu()
                        , mesystem.getZhi()
                        , mesystem.getCanShu()
                });
    }

    /**
     * 按参数名查找配置项
     */
    public Mesystem find_Number(String CanShu) {
        db = helper.getWritableDatabase();
        // The = comparison uses SQLite's default binary collation, so names such as Number or
        // ZhuCeMa must match exactly, including case.
        Cursor cursor = db.rawQuery("select CanShu, Zhi from t_system where CanShu = ?",
                new String[]{CanShu});
        if (cursor.moveToNext()) {
            return new Mesystem(
                    cursor.getString(cursor.getColumnIndex("CanShu")),
                    cursor.getString(cursor.getColumnIndex("Zhi"))
            );
        }
        // Null when no row has that name; the wrappers below do not check for it.
        return null;
    }

    //添加一次使用次数
    public void Add_OneNumber() {
        db = helper.getWritableDatabase();
        Mesystem mesystem = find_Number("Number");
        // Read, add one, write back: a stored 3 becomes 4 and is saved as the text 4. An empty or
        // non-numeric value makes parseInt throw NumberFormatException.
        int cishu = Integer.parseInt(mesystem.getZhi()) + 1;
        mesystem.setZhi(String.valueOf(cishu));
        this.Add_Number(mesystem);
    }

    //返回使用次数
    public String Get_Number() {
        // The seeded value is the text 0, so a fresh database returns 0.
        final Mesystem mesystem = find_Number("Number");
        return mesystem.getZhi();
    }

    //添加注册码
    public void Add_ZhuCheMa(String zhucema) {
        Mesystem mesystem = find_Number("ZhuCeMa");
        mesystem.setZhi(zhucema);
        this.Add_Number(mesystem);
    }

    //返回注册码
    public String Get_ZhuCheMa() {
        Mesystem mesystem = find_Number("ZhuCeMa");
        return mesystem.getZhi();
    }

    //添加激活码
    public void Add_JiHuoMa(String zhucema) {
        // Despite its name, the argument is stored under the JiHuoMa row, through the same
        // find-then-Add_Number path as Add_ZhuCheMa.
        Mesystem mesystem = find_Number("JiHuoMa");
        mesystem.setZhi(zhucema);
        this.Add_Number(mesystem);
    }

    //返回激活码
    public String Get_JiHuoMa() {
        Mesystem mesystem = find_Number("JiHuoMa");
        return mesystem.getZhi();
    }

    //返回业务员
    public String Get_YeWuYuan() {
        Mesystem mesystem = find_Number("YeWuYuan");
        return mesystem.getZhi();
    }

    //返回IP
    public String Get_IP() {
        Mesystem mesystem = find_Number("IP");
        return mesystem.getZhi();
    }

    //返回SERVERIP，未设置时使用默认地址
    public String Get_ServerIP() {
        Mesystem mesystem = find_Number("ServerIP");
        // TextUtils.isEmpty is true for both null and the empty string. ServerIP is seeded empty,
        // so a fresh database gets the built-in address.
        return TextUtils.isEmpty(mesystem.getZhi()) ? "http://203.0.113.10/pda/webservice.php" : mesystem.getZhi();
    }

    //返回端口
    public String Get_DuanKou() {
        Mesystem mesystem = find_Number("DuanKou");
        return TextUtils.isEmpty(mesystem.getZhi()) ? "" : mesystem.getZhi();
    }

    //返回帐户
    public String get_ZhangHao() {
        Mesystem mesystem = find_Number("ZhangHao");
        return TextUtils.isEmpty(mesystem.getZhi()) ? "" : mesystem.getZhi();
    }

    //返回密码
    public String get_MiMa() {
        Mesystem mesystem = find_Number("MiMa");
        return mesystem.getZhi();
    }

    //返回数据库名称
    public String get_ShuJuKu() {
        Mesystem mesystem = find_Number("ShuJuKu");

        return TextUtils.isEmpty(mesystem.getZhi()) ? "" : mesystem.getZhi();
    }

    //返回网点代码
    public String get_WangDianDaiMa()
    {
        Mesystem mesystem = find_Number("WangDianDaiMa");
        return mesystem.getZhi();
    }

    //返回网点名称
    public String get_WangDianMingCheng()
    {
        Mesystem mesystem = find_Number("WangDianMingCheng");
        return mesystem.getZhi();
    }

    //返回网点编号
    public String get_WangDianBianMa()
    {
        Mesystem mesystem = find_Number("WangDianBianHao");
        return mesystem.getZhi();
    }

    //返回工号
    public String get_GongHao()
    {
        Mesystem mesystem = find_Number("GongHao");
        return mesystem.getZhi();
    }

    //返回名称
    public String get_MingCheng()
    {
        Mesystem mesystem = find_Number("MingCheng");
        return mesystem.getZhi();
    }

    public boolean Get_Action() {
        Mesystem mesystem = find_Number("Number");
        String shiyongcishu = mesystem.getZhi();
        mesystem = find_Number("JiHuoMa");
        String jihuoma = mesystem.getZhi();
        mesystem = find_Number("ZhuCeMa");
        String zhucema = mesystem.getZhi();
        //激活码解密
        String jihuomajiema ="";
        DesUtils des1= new DesUtils("DES_KEY_PLACEHOLDER");
        try
        {
            // If decrypt throws, the stack trace is printed and jihuomajiema keeps the empty
            // string, which equals ZhuCeMa only when that value is empty too.
            jihuomajiema = des1.decrypt(jihuoma);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // || short-circuits: when the decrypted code equals ZhuCeMa, the count is not parsed. With
        // the seeded values, the decrypted JiHuoMa is compared with 0, and if that fails, Number
        // parses to 0 and 0 <= 15 holds.
        if (jihuomajiema.toString().equals(zhucema.toString()) || Integer.parseInt(shiyongcishu) <= 15) {
            //已注册或使用次数未超过15次
        }
        return true;
    }
}
