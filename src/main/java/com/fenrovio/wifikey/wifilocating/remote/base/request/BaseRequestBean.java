/*
 * Carries the common string fields sent with remote requests: product, app and version
 * identifiers, channels, device and user IDs, captured network, location, network type and a
 * timestamp. An instance is filled either argument by argument through the long constructor or
 * from a c configuration object. That constructor runs initPublic once to read values from the
 * config and from the active network. Every field has a public getter and setter, so callers can
 * overwrite any value after construction.
 */
package com.fenrovio.wifikey.wifilocating.remote.base.request;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenrovio.wifikey.wifilocating.c;

public class BaseRequestBean {

	private String pid;// 产品编号
	private String lang;// 手机语言
	private String appId;// APP编号
	private String verName;// APP版本名
	private String verCode;// APP版本号
	private String chanId; // 当前渠道号
	private String origChanId;// 原始渠道号
	private String imei;// 手机imei
	private String mac;// 手机mac地址
	private String dhid;// 设备象征ID
	private String uhid;// 用户象征ID
	private String capSsid;// 捕获的 ssid
	private String capBssid;// 捕获的 bssid
	private String userToken;// 用户在本产品的用户令牌
	private String mapSP;// 需要对接第三方sp的sp id
	private String longi;// 经度
	private String lati;// 维度
	private String netModel;// 网络模式
	private String ts;// 时间戳

	// --------------------------------------------------------------------//
	public BaseRequestBean(String pid, String lang, String appId,
			String verName, String verCode, String chanId, String origChanId,
			String imei, String mac, String dhid, String uhid, String capSsid,
			String capBssid, String userToken, String mapSP, String longi,
			String lati,String netModel,String ts) {
		// Stores each argument exactly as given, with no defaults or checks, so a null argument
		// stays null.
		this.pid = pid;
		this.lang = lang;
		this.appId = appId;
		this.verName = verName;
		this.verCode = verCode;
		this.chanId = chanId;
		this.origChanId = origChanId;
		this.imei = imei;
		this.mac = mac;
		this.dhid = dhid;
		this.uhid = uhid;
		this.capSsid = capSsid;
		this.capBssid = capBssid;
		this.userToken = userToken;
		this.mapSP = mapSP;
		this.longi = longi;
		this.lati = lati;
		this.netModel = netModel;
		this.ts =ts;
	}

	/**
	 * Fills fields only through initPublic, which never sets pid or longi, so those two stay null
	 * while lati becomes an empty string.
	 */
	public BaseRequestBean(c config) {
		initPublic(config);
	}

	private void initPublic(c config) {

		// When the first value read from config is empty (TextUtils.isEmpty treats both null and
		// "" as empty), the static c.p() value is used for mac instead.
		String _mac = config.o();
		String _imei = config.d();
		if (TextUtils.isEmpty(_mac)) {
			_mac = c.p();
		}

		// If there is no active network, or it is neither mobile nor Wi-Fi, netModel stays "" rather
		// than null.
		NetworkInfo activeNetInfo = config.c().getActiveNetworkInfo();
		String net = "";
		if (null != activeNetInfo) {
			// 0: 移动网络, 1: wifi
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				net = "g";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				net = "w";
			}
		}

		// init here
		this.setAppId("A0002");
		this.setCapBssid("");
		this.setCapSsid("");
		this.setChanId(config.h());
		this.setDhid(config.e().d());
		this.setImei(_imei);
		this.setLang(c.n());
		this.setLati("");
		this.setMac(_mac);
		this.setMapSP("");
		this.setNetModel(net);
		this.setOrigChanId(config.g());
		this.setUhid(config.e().b());
		// ts is fixed at construction time as epoch milliseconds in decimal text, so it records
		// when the bean was built, not when it is sent, unless setTs is called later.
		this.setTs(String.valueOf(System.currentTimeMillis()));
		this.setUserToken("");
		// The value from config.i() is turned into text with String.valueOf, while verName is
		// stored as returned.
		this.setVerCode(String.valueOf(config.i()));
		this.setVerName(config.k());
	}

	// --------------------------------------------------------------------//
	public String getAppId() {
		return appId;
	}

	public String getCapBssid() {
		return capBssid;
	}

	public String getCapSsid() {
		return capSsid;
	}

	public String getChanId() {
		return chanId;
	}

	public String getDhid() {
		return dhid;
	}

	public String getImei() {
		return imei;
	}

	public String getLang() {
		return lang;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public String getMac() {
		return mac;
	}

	public String getMapSP() {
		return mapSP;
	}

	public String getNetModel() {
		return netModel;
	}

	public String getOrigChanId() {
		return origChanId;
	}

	public String getPid() {
		return pid;
	}

	public String getTs() {
		return ts;
	}

	public String getUhid() {
		return uhid;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	/**
	 * initPublic writes through these public setters rather than the fields directly, so a
	 * subclass that overrides a setter also changes what the config constructor stores.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCapBssid(String capBssid) {
		this.capBssid = capBssid;
	}

	public void setCapSsid(String capSsid) {
		this.capSsid = capSsid;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLati(String lati) {
		this.lati = lati;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMapSP(String mapSP) {
		this.mapSP = mapSP;
	}

	public void setNetModel(String netModel) {
		this.netModel = netModel;
	}

	public void setOrigChanId(String origChanId) {
		this.origChanId = origChanId;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setUhid(String uhid) {
		this.uhid = uhid;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}
}
