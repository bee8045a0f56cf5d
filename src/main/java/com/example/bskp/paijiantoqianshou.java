/*
 * Plain data holder for a previous outlet's code and name and a courier's staff number and name,
 * with a getter and setter for each and a semicolon-separated toString.
 */
package com.example.bskp;

public class paijiantoqianshou {
	private String shangyiwangdiandaima;
	private String shangyiwangdianname;
	private String yewuyuangonghao;
	private String yewuyuanname;

	/**
	 * Leaves all four fields null until the setters are called.
	 */
	public paijiantoqianshou() {
		super();
	}

	public paijiantoqianshou(String shangyiwangdiandaima,
			String shangyiwangdianname, String yewuyuangonghao,
			String yewuyuanname) {
		this.shangyiwangdiandaima = shangyiwangdiandaima;
		this.shangyiwangdianname = shangyiwangdianname;
		this.yewuyuangonghao = yewuyuangonghao;
		this.yewuyuanname = yewuyuanname;
	}

	public String getshangyiwangdiandaima() {
		return shangyiwangdiandaima;
	}

	public void setshangyiwangdiandaima(String shangyiwangdiandaima) {
		this.shangyiwangdiandaima = shangyiwangdiandaima;
	}

	public String getshangyiwangdianname() {
		return shangyiwangdianname;
	}

	public void setshangyiwangdianname(String shangyiwangdianname) {
		this.shangyiwangdianname = shangyiwangdianname;
	}

	public String getyewuyuangonghao() {
		return yewuyuangonghao;
	}

	public void setyewuyuangonghao(String yewuyuangonghao) {
		this.yewuyuangonghao = yewuyuangonghao;
	}

	public String getyewuyuanname() {
		return yewuyuanname;
	}

	public void setyewuyuanname(String yewuyuanname) {
		this.yewuyuanname = yewuyuanname;
	}

	/**
	 * Joins the four fields as label=value pairs separated by semicolons, and unset fields print
	 * as "null".
	 */
	@Override
	public String toString() {
		return "上一网点代码=" + shangyiwangdiandaima + ";上一网点名称="
				+ shangyiwangdianname + ";业务员工号=" + yewuyuangonghao + ";业务员姓名="
				+ yewuyuanname;
	}

}
