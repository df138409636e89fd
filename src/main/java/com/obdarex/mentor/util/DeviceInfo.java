/*
 * Builds a device identifier by falling through a chain of sources: telephony ids, the Wi-Fi MAC,
 * a UUID hashed from settings and the phone number, and finally a random UUID. Each result carries
 * a prefix naming its source. reportDeviceInfo writes that identifier into the SessionInfo
 * singleton, together with the app version, the channel id, a fixed device type "1" and gateway
 * version 4. getInstance creates the single DeviceInfo on its first call.
 */
package com.obdarex.mentor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.SessionInfo;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	private static DeviceInfo instance;

	private DeviceInfo() {
	}

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * Tries IMEI, ICCID, IMSI, MAC address, an id hashed from the phone number
	 * and finally a random UUID.
	 */
	@SuppressLint("NewApi")
	public static String getDeviceIdentifier(Context self) {
		TelephonyManager telephonyManager = (TelephonyManager) self
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The prefix is added before any check, so a null id yields the text "IMEInull"; that is
		// why the null test is done on the raw id.
		String imeiId = "IMEI" + telephonyManager.getDeviceId();
		// Requires more than five characters after the "IMEI" prefix.
		if (telephonyManager.getDeviceId() != null
				&& imeiId.length() > 5 + "IMEI".length()) {
			long imeiValue = 0;
			try {
				// A non-numeric id fails to parse, leaves imeiValue at 0 and falls through to the
				// ICCID step.
				imeiValue = Long.valueOf(telephonyManager.getDeviceId());
			} catch (Exception e) {
				Logger.log("Debug", "", e);
			}
			if (imeiValue != 0) {
				Pattern pattern = Pattern.compile("([\\d])\\1{4}");
				Matcher matcher = pattern.matcher(imeiId.substring(0, 5));
				if (!matcher.find()) {
					return imeiId;
				} else {
					return null;
				}
			}
		}

		String deviceId = "ICCID" + telephonyManager.getSimSerialNumber();
		// The ICCID is accepted when it is non-null and non-empty.
		if (telephonyManager.getSimSerialNumber() != null
				&& deviceId.length() > "ICCID".length()) {
			return deviceId;
		}

		deviceId = "IMSI" + telephonyManager.getSubscriberId();
		// A non-empty IMSI is returned as is; only a null or empty IMSI continues to the Wi-Fi
		// MAC.
		if (telephonyManager.getSubscriberId() == null
				|| deviceId.length() <= "IMSI".length()) {
			WifiManager wm = (WifiManager) self
					.getSystemService(Context.WIFI_SERVICE);
			String wifiDeviceId = wm.getConnectionInfo().getMacAddress();
			if (wifiDeviceId != null && wifiDeviceId.length() > 0) {

				deviceId = "MAC" + wifiDeviceId;
			} else {
				// Concatenating with "" turns a null ANDROID_ID into the text "null", so the
				// hashCode call below cannot throw.
				String workaround = ""
						+ Settings.Secure.getString(self.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				String strPhoneNumber = telephonyManager.getLine1Number();
				if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
					// The high 64 bits come from the sign-extended ANDROID_ID hash. The low 64
					// bits OR the phone number hash with the hash of the "IMEI…" string shifted
					// into the upper 32 bits, so the same inputs always give the same UUID.
					long mostSigBits = workaround.hashCode();
					long leastSigBits = strPhoneNumber.hashCode()
							| ((long) imeiId.hashCode() << 32);
					deviceId = "MSISDN"
							+ new UUID(mostSigBits, leastSigBits).toString();
				} else {
					// Last resort: a new random UUID on every call, so this identifier is not
					// stable.
					String uuid = UUID.randomUUID().toString();
					deviceId = uuid.length() > 0 ? "UUID" + uuid : null;
				}
			}
		}
		return deviceId;
	}

	private static String getAppVersion() {
		// Any failure reading the package info leaves the version as "".
		String AppVersion = "";
		try {
			AppVersion = MentorApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							MentorApplication.getInstance().getPackageName(),
							0).versionName;
		} catch (Exception e) {

		}
		return AppVersion;
	}

	private static String getChannelName() {

		String channel = ChannelUtils.getChannelId(MentorApplication.getInstance());

		return channel;
	}

	/**
	 * Sets the device id first; the other four SessionInfo fields are set even when reading the
	 * identifier throws.
	 */
	public void reportDeviceInfo() {
		try {
			// Any failure while reading the identifier is swallowed, and the device id is left as
			// it was.
			SessionInfo.getInstance().setDeviceId(
					DeviceInfo.getDeviceIdentifier(MentorApplication.getInstance()));
		} catch (Exception e) {
		}

		SessionInfo.getInstance().setClientVersion(getAppVersion());
		SessionInfo.getInstance().setChannelId(getChannelName());
		SessionInfo.getInstance().setDeviceType("1");
		SessionInfo.getInstance().setGwVersion(4);
	}

}
