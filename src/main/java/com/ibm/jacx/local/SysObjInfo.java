package com.ibm.jacx.local;

/**
 * Owner, group and mode (with its type letter, as `ls -ld` prints it) of a file system object.
 */
public class SysObjInfo {
	private final String owner;
	private final String group;
	private final String permission;

	public SysObjInfo(String owner, String group, String permission) {
		this.owner = owner;
		this.group = group;
		this.permission = permission;
	}

	public String getOwner() {
		return owner;
	}

	public String getGroup() {
		return group;
	}

	public String getPermission() {
		return permission;
	}
}
