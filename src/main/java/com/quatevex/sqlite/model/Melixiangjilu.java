/*
 * Holds one offline scan record as thirteen strings, all set by the constructor in field order.
 * Every field can be read, but only the upload state can be replaced later. A record's scan
 * details therefore stay as they were created, while its state can move on.
 */
package com.quatevex.sqlite.model;

/**
 * One record of the t_lixiangjilu table: a scan kept on the device, with its date, outlets,
 * staff, type, number, signer and upload state (zhuangtai).
 */
public class Melixiangjilu {
	private String riqi;
	private String caozuowangdianmc;
	private String caozuowangdiandm;
	private String gonghao;
	private String xingming;
	private String leixing;
	private String danhao;
	private String wangdianmc;
	private String wangdiandm;
	private String yewuyuanmc;
	private String yewuyuandm;
	private String qianshouren;
	/**
	 * The only field with a setter, so it is the one value that can change after the record is
	 * built.
	 */
	private String zhuangtai;

	/**
	 * All thirteen parameters are Strings taken by position. Two swapped arguments at a call site
	 * still compile, but their values end up in each other's fields.
	 */
	public Melixiangjilu(String riqi, String caozuowangdianmc, String caozuowangdiandm, String gonghao,
			String xingming, String leixing, String danhao, String wangdianmc,
			String wangdiandm, String yewuyuanmc, String yewuyuandm, String qianshouren, String zhuangtai) {
		this.riqi = riqi;
		this.caozuowangdianmc = caozuowangdianmc;
		this.caozuowangdiandm = caozuowangdiandm;
		this.gonghao = gonghao;
		this.xingming = xingming;
		this.leixing = leixing;
		this.danhao = danhao;
		this.wangdianmc = wangdianmc;
		this.wangdiandm = wangdiandm;
		this.yewuyuanmc = yewuyuanmc;
		this.yewuyuandm = yewuyuandm;
		this.qianshouren = qianshouren;
		this.zhuangtai = zhuangtai;
	}

	public String getriqi() {
		return riqi;
	}

	public String getcaozuowangdianmc() {
		return caozuowangdianmc;
	}

	public String getcaozuowangdiandm() {
		return caozuowangdiandm;
	}

	public String getgonghao() {
		return gonghao;
	}

	public String getxingming() {
		return xingming;
	}

	public String getleixing() {
		return leixing;
	}

	public String getdanhao() {
		return danhao;
	}

	public String getwangdianmc() {
		return wangdianmc;
	}

	public String getwangdiandm() {
		return wangdiandm;
	}

	public String getyewuyuanmc() {
		return yewuyuanmc;
	}

	public String getyewuyuandm() {
		return yewuyuandm;
	}

	public String getqianshouren() {
		return qianshouren;
	}

	public String getzhuangtai() {
		return zhuangtai;
	}

	public void setzhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
}
