/*
 * Holds the battery and Wi-Fi values shared by the quick-view widgets, as one instance created
 * when the class loads and returned by getInstance. Getters and setters read and write the fields
 * directly, and the views read them on every draw, so a set followed by the view's update shows
 * the new value. Both signal entry points store 0 in place of the readings -200 and -9999.
 * insertSignalValue keeps a history of signal values, newest first, with a fixed maximum length.
 */
package com.easy.wifidiagnostic.singleview;

import java.util.ArrayList;

public class SingleViewData {
	/**
	 * Eagerly created when the class loads, and never replaced; every caller of getInstance shares
	 * this object.
	 */
	private static final SingleViewData singleViewData = new SingleViewData();
	public static final int TEXT_SIZE_EX_LARGE = 20;
	public static final int TEXT_SIZE_LARGE = 15;
	public static final int TEXT_SIZE_MEDIUM = 10;
	public static final int TEXT_SIZE_SMALL = 8;
	/**
	 * The history grows while its size is at most 9, so it tops out at 10 entries, at indices 0 to
	 * 9.
	 */
	public static final int WIFI_CHART_BAR_NUM_UPPERLIMIT = 9;
	String _ap_mac = "";
	int _battery_type = 0;
	String _bssid = "";
	String _chargecycle = "";
	String _config_ssid = "";
	String _health = "";
	String _health_percentage = "";
	String _ip = "";
	int _level = 0;
	String _level_in_string = "";
	String _mac = "";
	String _plugmode = "";
	String _rssi = "";
	String _serial = "";
	String _signal = "";
	/**
	 * Signal history, newest at index 0; only insertSignalValue adds to it.
	 */
	ArrayList<Integer> _signal_values = new ArrayList<Integer>();
	String _ssid = "";
	String _status_battery = "";
	String _status_wifi = "";
	String _technology = "";
	String _temp = "";
	String _volts = "";
	String _wifi_state = "";

	public static SingleViewData getInstance() {
		return singleViewData;
	}

	public String getApMacValue() {
		return this._ap_mac;
	}

	public int getBatteryType() {
		return this._battery_type;
	}

	public String getBssidValue() {
		return this._bssid;
	}

	public String getChargeCycle() {
		return this._chargecycle;
	}

	public String getHealthPercentage() {
		return this._health_percentage;
	}

	public String getHealthValue() {
		return this._health;
	}

	public String getIpValue() {
		return this._ip;
	}

	public int getLevelValue() {
		return this._level;
	}

	public String getMacValue() {
		return this._mac;
	}

	public String getPlugmode() {
		return this._plugmode;
	}

	public String getSerial() {
		return this._serial;
	}

	public String getSignalValue() {
		return this._signal;
	}

	public String getSsidValue() {
		return this._ssid;
	}

	public String getStatusValueBattery() {
		return this._status_battery;
	}

	public String getStatusValueWifi() {
		return this._status_wifi;
	}

	public String getTechnology() {
		return this._technology;
	}

	public String getTempValue() {
		return this._temp;
	}

	public String getVoltsValue() {
		return this._volts;
	}

	public String getWifiState() {
		return this._wifi_state;
	}

	public String get_config_ssid() {
		return this._config_ssid;
	}

	// Newest value goes to the front; the oldest is dropped once the list is full.
	public void insertSignalValue(int val) {
		int signal;
		// The sentinel readings -200 and -9999 are stored as 0, so -9999 enters the history as 0.
		if ((val == -200) || (val == -9999))
			signal = 0;
		else
			signal = val;
		// At size 9 the value is simply prepended, giving 10 entries. At size 10 the entry at
		// index 9 is removed first, then the value is prepended, keeping 10.
		if (this._signal_values.size() <= WIFI_CHART_BAR_NUM_UPPERLIMIT) {
			this._signal_values.add(0, signal);
			return;

		}
		this._signal_values.remove(WIFI_CHART_BAR_NUM_UPPERLIMIT);
		this._signal_values.add(0, signal);
	}

	/**
	 * Returns the live list, so a caller that changes it changes the stored history.
	 */
	public ArrayList<Integer> retrieveSignalValues() {
		return this._signal_values;
	}

	public void setApMacValue(String value) {
		this._ap_mac = value;
	}

	public void setBatteryType(int value) {
		this._battery_type = value;

	}

	public void setBssidValue(String value) {
		this._bssid = value;
	}

	public void setChargeCycle(String value) {
		this._chargecycle = value;
	}

	public void setHealthPercentage(String value) {
		this._health_percentage = value;

	}

	public void setHealthValue(String value) {
		this._health = value;
	}

	public void setIpValue(String value) {
		this._ip = value;
	}

	public void setLevelValue(int value) {
		this._level = value;
	}

	public void setMacValue(String value) {
		this._mac = value;
	}

	public void setPlugmode(String value) {
		this._plugmode = value;
	}

	public void setSerial(String value) {
		this._serial = value;
	}

	public void setSignalValue(String value) {
		// The value must be a plain decimal integer string. Otherwise parseInt throws
		// NumberFormatException and _signal keeps its previous value. A sentinel becomes "0"; any
		// other value is stored as the original string.
		int signal = Integer.parseInt(value);
		if ((signal == -200) || (signal == -9999))
			this._signal = "0";
		else
			this._signal = value;
	}

	public void setSsidValue(String value) {
		this._ssid = value;
	}

	public void setStatusValueBattery(String value) {
		this._status_battery = value;
	}

	public void setStatusValueWifi(String value) {
		this._status_wifi = value;
	}

	public void setTechnology(String value) {
		this._technology = value;

	}

	public void setTempValue(String value) {
		this._temp = value;
	}

	public void setVoltsValue(String value) {
		this._volts = value;
	}

	public void setWifiState(String value) {
		this._wifi_state = value;
	}

	public void set_config_ssid(String value) {
		this._config_ssid = value;
	}
}
