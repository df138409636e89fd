/*
 * Serializable bean carrying one upgrade descriptor: target version, full and delta package
 * locations with MD5 values, release text and channel. UpgradeManager2 builds it, stores it as
 * JSON in preferences and hands it to UpgradeService as an Intent extra, validating only
 * versionCode, fullPackageUrl, fullPackageSize and fullMd5.
 */
package com.obdarex.mentor.core.upgrade;

import java.io.Serializable;

public class UpgradeOutputParams implements Serializable{
	private int upgradeFlag;//升级标示0无升级,1 有升级
	private int upgradePolicy;

	private String appVersion;//新的软件版本名称
	/**
	 * Must be at least 1 to pass validation; also compared with the installed code and with the
	 * ignored-version marker.
	 */
	private int versionCode;//新的软件版本号

	private String fullMd5;
	/**
	 * Held as a long so large packages fit; it must be at least 1 to pass validation, and its JSON
	 * key is "fullPageSize".
	 */
	private long fullPackageSize;
	private String fullPackageUrl;

	/**
	 * Delta fields are carried and cached but never validated, so they may be empty.
	 */
	private String deltaMd5;
	private String deltaPackageUrl;

	private String upgradeInfo;
	private String marketingChannelId;
	
	public int getUpgradeFlag() {
		return upgradeFlag;
	}
	public void setUpgradeFlag(int upgradeFlag) {
		this.upgradeFlag = upgradeFlag;
	}
	public int getUpgradePolicy() {
		return upgradePolicy;
	}
	public void setUpgradePolicy(int upgradePolicy) {
		this.upgradePolicy = upgradePolicy;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public long getFullPackageSize() {
		return fullPackageSize;
	}
	public void setFullPackageSize(long fullPackageSize) {
		this.fullPackageSize = fullPackageSize;
	}
	public String getFullPackageUrl() {
		return fullPackageUrl;
	}
	public void setFullPackageUrl(String fullPackageUrl) {
		this.fullPackageUrl = fullPackageUrl;
	}
	public String getDeltaPackageUrl() {
		return deltaPackageUrl;
	}
	public void setDeltaPackageUrl(String packageUrl) {
		this.deltaPackageUrl = packageUrl;
	}
	public String getFullMd5() {
		return fullMd5;
	}
	public void setFullMd5(String md5) {
		this.fullMd5 = md5;
	}
	public String getDeltaMd5() {
		return deltaMd5;
	}
	public void setDeltaMd5(String deltaMd5) {
		this.deltaMd5 = deltaMd5;
	}
	public String getUpgradeInfo() {
		return upgradeInfo;
	}
	public void setUpgradeInfo(String upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	public String getMarketingChannelId() {
		return marketingChannelId;
	}

	public void setMarketingChannelId(String marketingChannelId) {
		this.marketingChannelId = marketingChannelId;
	}
}
