/*
 * Holds one outlet row as five strings, each with a getter and a setter. The no-argument
 * constructor leaves every field null so that a row can be filled through the setters. The
 * five-argument constructor sets the fields in the order they are declared.
 */
package com.quatevex.sqlite.model;

/**
 * One outlet of the t_wangdianxinxi table: its name, code, internal number, and the
 * comma-separated waybill number heads and lengths that belong to it.
 */
public class Mewangdianxinxi {
	private String wangdianname;
	private String wangdiannumber;
	private String wangdianbianhao;
	/**
	 * The heads and lengths are each stored as one unsplit string; nothing in this class separates
	 * the values at the commas.
	 */
	private String toubu;
	private String weishu;

	public Mewangdianxinxi() {
		super();
	}

	public Mewangdianxinxi(String wangdianname, String wangdiannumber,
			String wangdianbianhao, String toubu, String weishu) {
		this.wangdianname = wangdianname;
		this.wangdiannumber = wangdiannumber;
		this.wangdianbianhao = wangdianbianhao;
		this.toubu = toubu;
		this.weishu = weishu;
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

	public String gettoubu() {
		return toubu;
	}

	public void settoubu(String toubu) {
		this.toubu = toubu;
	}

	public String getweishu() {
		return weishu;
	}

	public void setweishu(String weishu) {
		this.weishu = weishu;
	}
}
