/*
 * Stand-in for the collector host's API (com.ibm.jac): one returned table, its name and its rows.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {
	private String table;
	private final Vector dataVector = new Vector();

	public Message(String table) {
		this.table = table;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public Vector getDataVector() {
		return dataVector;
	}
}
