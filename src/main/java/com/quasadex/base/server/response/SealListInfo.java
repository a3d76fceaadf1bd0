/*
 * Fixed pair of a seal serial number and a status string, set once in the constructor;
 * GetSealListResponse builds one per array element.
 */
package com.quasadex.base.server.response;

/**
 * description: 签章列表中的一项: 序列号与状态("1" 可用)
 */
public class SealListInfo {
	private String sealSN;
	private String sealStatus;

	public SealListInfo(String sealSN, String sealStatus) {
		this.sealSN = sealSN;
		this.sealStatus = sealStatus;
	}

	public String getSealSN() {
		return sealSN;
	}

	public String getSealStatus() {
		return sealStatus;
	}
}
