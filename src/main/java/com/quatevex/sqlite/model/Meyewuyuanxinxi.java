/*
 * Holds one staff row as five strings. The first three describe the outlet the staff member
 * belongs to, and the last two describe the staff member. Each field has a getter and a setter.
 * The no-argument constructor leaves all fields null for filling through the setters, and the
 * five-argument constructor sets them in declaration order.
 */
package com.quatevex.sqlite.model;

/**
 * One staff member of the t_yewuyuanxinxi table: the outlet's name, code and number, and the
 * staff member's name and employee number.
 */
public class Meyewuyuanxinxi {
	private String wangdianname;
	private String wangdiannumber;
	private String wangdianbianhao;
	private String yewuyuanname;
	private String yewuyuangonghao;

	public Meyewuyuanxinxi() {
		super();
	}

	/**
	 * The parameters are positional Strings: the three outlet values come first, then the staff
	 * member's name and employee number.
	 */
	public Meyewuyuanxinxi(String wangdianname, String wangdiannumber,
			String wangdianbianhao, String yewuyuanname, String yewuyuangonghao) {
		this.wangdianname = wangdianname;
		this.wangdiannumber = wangdiannumber;
		this.wangdianbianhao = wangdianbianhao;
		this.yewuyuanname = yewuyuanname;
		this.yewuyuangonghao = yewuyuangonghao;
	}

	public String getwangdianname() {
		return wangdianname;
	}

	public void setwangdianname(String wangdianname) {
		this.wangdianname = wangdianname;
	}

	public String getwangdiannumber() {
		return wangdiannumber;
	}

	public void setwangdiannumber(String wangdiannumber) {
		this.wangdiannumber = wangdiannumber;
	}

	public String getwangdianbianhao() {
		return wangdianbianhao;
	}

	public void setwangdianbianhao(String wangdianbianhao) {
		this.wangdianbianhao = wangdianbianhao;
	}

	public String getyewuyuanname() {
		return yewuyuanname;
	}

	public void setyewuyuanname(String yewuyuanname) {
		this.yewuyuanname = yewuyuanname;
	}

	public String getyewuyuangonghao() {
		return yewuyuangonghao;
	}

	public void setyewuyuangonghao(String yewuyuangonghao) {
		this.yewuyuangonghao = yewuyuangonghao;
	}
}
