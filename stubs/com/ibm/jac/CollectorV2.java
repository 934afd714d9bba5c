/*
 * Stand-in for the collector host's API (com.ibm.jac), which cannot be had here. It holds only the
 * members that the collectors call, and the parameter hand-over that the host (RunCollector) uses.
 */
package com.ibm.jac;

import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2 {

	/** Parameter name to the Vector of its values, as the host handed them. */
	private final Hashtable parameters = new Hashtable();

	public abstract Message[] executeV2();

	public abstract CollectorTable[] getTables();

	public String[] getCompatibleOS() {
		return new String[0];
	}

	public String getDescription() {
		return "";
	}

	public int getReleaseNumber() {
		return 0;
	}

	public void start() throws JACException {
	}

	/** Called by the host for each value of a parameter; a name given twice has two values. */
	public void addParameterValue(String name, String value) {
		Vector values = (Vector) parameters.get(name);
		if (values == null) {
			values = new Vector();
			parameters.put(name, values);
		}
		values.add(value);
	}

	protected Vector getParameterValues(String name) {
		Vector values = (Vector) parameters.get(name);
		return values == null ? new Vector() : new Vector(values);
	}

	public Message errorMessage(String text) {
		Message message = new Message("ERROR_LOG");
		message.getDataVector().add(new Object[] { text });
		return message;
	}

	public Message errorMessage(LocalizedException e) {
		return errorMessage(e.getMessage());
	}

	/* The host's trace hooks; this stand-in keeps no trace. */
	public void entry(Object collector, String methodName) {
	}

	public void exit(Object collector, String methodName) {
	}

	public void stackTrace(Exception e, Object collector, String methodName) {
	}

	public static class CollectorTable {
		private final String name;
		private final Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getTableName() {
			return name;
		}

		public Vector getColumns() {
			return columns;
		}

		public void addColumn(Column column) {
			columns.add(column);
		}

		public static class Column {
			private final String name;
			private final int sqlType;
			private final int size;

			public Column(String name, int sqlType, int size) {
				this.name = name;
				this.sqlType = sqlType;
				this.size = size;
			}

			public String getName() {
				return name;
			}
		}
	}
}
