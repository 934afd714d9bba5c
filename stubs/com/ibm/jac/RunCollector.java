/*
 * Stand-in for the collector host: loads a collector by class name, hands it the NAME=value
 * parameters, calls start() then executeV2() and prints the returned tables, tab-separated.
 */
package com.ibm.jac;

import java.util.Arrays;
import java.util.Iterator;

public class RunCollector {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: RunCollector <collector class> [NAME=value ...]");
			System.exit(2);
		}
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).newInstance();
		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		Message[] messages = run(collector, Arrays.copyOfRange(args, 1, args.length));
		for (int i = 0; i < messages.length; i++) {
			System.out.println();
			System.out.println(messages[i].getTable());
			for (Iterator it = messages[i].getDataVector().iterator(); it.hasNext();) {
				Object[] row = (Object[]) it.next();
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < row.length; j++) {
					line.append(j == 0 ? "" : "\t").append(row[j]);
				}
				System.out.println(line);
			}
		}
	}

	/** Hands the collector its NAME=value parameters, then calls start() and executeV2(). */
	public static Message[] run(CollectorV2 collector, String... params) throws JACException {
		for (int i = 0; i < params.length; i++) {
			int idx = params[i].indexOf('=');
			collector.addParameterValue(params[i].substring(0, idx), params[i].substring(idx + 1));
		}
		collector.start();
		return collector.executeV2();
	}
}
