/*
 * Holds the outcome of two network exchanges, a status query and a public IP lookup, plus a return
 * code and its reason. Each exchange has its own exception, send-failure time, network model and
 * send time, read and written only through the paired accessors. Failure times start at 0 and the
 * network-model and IP strings start as empty, so these read as 0 or "" before any setter runs.
 * ret, retReason, both exceptions and both send times keep the Java defaults of null or 0.
 */
package com.fenrovio.wifikey.wifilocating.net;

public class HttpResBean {

	private String ret; // 返回码
	private String retReason; // 返回码原因
	private Exception dException; // 获得状态异常
	private long dsendfailTime = 0; // 获得状态发送失败时间
	private String dqryNetmodel = ""; // 获得状态发送网络制式
	private long dqryTime; // 获得状态发送时间
	private Exception ipException; // 查公网ip异常
	private long ipsendfailTime = 0; // 查公网ip发送失败时间
	private String ipqryIp = ""; // 查得的公网ip
	private String ipqryNetmodel = ""; // 查公网ip发送网络制式
	private long ipqryTime; // 查公网ip发送时间

	public String getDqryNetmodel() {
		return dqryNetmodel;
	}

	public long getDqryTime() {
		return dqryTime;
	}

	public long getDsendfailTime() {
		return dsendfailTime;
	}

	public Exception getIpException() {
		return ipException;
	}

	public String getIpqryIp() {
		return ipqryIp;
	}

	public String getIpqryNetmodel() {
		return ipqryNetmodel;
	}

	public long getIpqryTime() {
		return ipqryTime;
	}

	public long getIpsendfailTime() {
		return ipsendfailTime;
	}

	public String getRet() {
		return ret;
	}

	public String getRetReason() {
		return retReason;
	}

	public Exception getdException() {
		return dException;
	}

	public void setDqryNetmodel(String dqryNetmodel) {
		this.dqryNetmodel = dqryNetmodel;
	}

	public void setDqryTime(long dqryTime) {
		this.dqryTime = dqryTime;
	}

	public void setDsendfailTime(long dsendfailTime) {
		this.dsendfailTime = dsendfailTime;
	}

	public void setIpException(Exception ipException) {
		this.ipException = ipException;
	}

	public void setIpqryIp(String ipqryIp) {
		this.ipqryIp = ipqryIp;
	}

	public void setIpqryNetmodel(String ipqryNetmodel) {
		this.ipqryNetmodel = ipqryNetmodel;
	}

	public void setIpqryTime(long ipqryTime) {
		this.ipqryTime = ipqryTime;
	}

	public void setIpsendfailTime(long ipsendfailTime) {
		this.ipsendfailTime = ipsendfailTime;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetReason(String retReason) {
		this.retReason = retReason;
	}

	/**
	 * The lowercase d after set and get follows the field name dException, so this pair is
	 * setdException/getdException rather than setDException/getDException.
	 */
	public void setdException(Exception dException) {
		this.dException = dException;
	}

}
