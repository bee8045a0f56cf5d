package com.quatevex.sqlite.model;

/**
 * One setting of the t_system table: its name (CanShu) and its value (Zhi).
 */
public class Mesystem {
	private String CanShu;
	private String Zhi;

	public Mesystem() {
		super();
	}

	public Mesystem(String CanShu, String Zhi) {
		this.CanShu = CanShu;
		this.Zhi = Zhi;
	}

	public String getCanShu() {
		return CanShu;
	}

	public void setCanShu(String CanShu) {
		this.CanShu = CanShu;
	}

	public String getZhi() {
		return Zhi;
	}

	public void setZhi(String Zhi) {
		this.Zhi = Zhi;
	}
}
