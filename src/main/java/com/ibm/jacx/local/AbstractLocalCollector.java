package com.ibm.jacx.local;

import com.ibm.jac.LocalizedException;
import com.ibm.jacx.AbstractCollector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Base of the collectors that read the local system through its commands.
 */
public abstract class AbstractLocalCollector extends AbstractCollector {

	private static final String HCVUA5020E = "HCVUA5020E";

	/**
	 * Runs the command and returns the lines that it prints. A command that cannot be run or that
	 * ends with a non-zero exit code throws HCVUA5020E.
	 */
	protected Iterator exec(String[] command) throws LocalizedException {
		String commandLine = String.join(SPACE, command);
		List lines = new ArrayList();
		try {
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
			reader.close();
			if (process.waitFor() != 0) {
				throw getLocalizedException(HCVUA5020E, commandLine);
			}
		} catch (IOException | InterruptedException e) {
			throw getLocalizedException(HCVUA5020E, commandLine);
		}
		return lines.iterator();
	}

	protected Iterator runShCommand(String command) throws LocalizedException {
		return exec(new String[] { "/bin/sh", "-c", command });
	}

	/**
	 * Reads mode, owner and group from the fields 1, 3 and 4 of `ls -ld`.
	 */
	protected SysObjInfo getSysObjInfo(String path) throws LocalizedException {
		StringTokenizer fields = new StringTokenizer(exec(new String[] { "ls", "-ld", path }).next().toString());
		String permission = fields.nextToken();
		fields.nextToken();
		return new SysObjInfo(fields.nextToken(), fields.nextToken(), permission);
	}
}
