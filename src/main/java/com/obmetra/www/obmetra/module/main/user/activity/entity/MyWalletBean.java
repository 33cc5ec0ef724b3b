/*
 * Serializable holder for one wallet transaction: its time, amount and type, all kept as plain
 * strings with getters and setters and no parsing or checks.
 */
package com.obmetra.www.obmetra.module.main.user.activity.entity;

import java.io.Serializable;

public class MyWalletBean implements Serializable{

	private String tranTime;
	private String momey;
	private String tranType;

	public String getTranTime() {
		return tranTime;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}

	public String getMomey() {
		return momey;
	}

	public void setMomey(String momey) {
		this.momey = momey;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

}
