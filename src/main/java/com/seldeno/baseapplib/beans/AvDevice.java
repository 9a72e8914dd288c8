/*
 * Serializable device record holding a name and a uuid; the terminalId accessors read and write
 * that same uuid field.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

public class AvDevice implements Serializable {

	private static final long serialVersionUID = 6294969410501032970L;

	private String name;
	private String uuid;// 设备号

	public AvDevice(String name, String uuid) {
		super();
		this.name = name;
		this.uuid = uuid;
	}

	/**
	 * Leaves both fields null, for setters or a deserializer to fill in.
	 */
	public AvDevice() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTerminalId() {
		return uuid;
	}

	public void setTerminalId(String terminalId) {
		this.uuid = terminalId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
