package unix.any.wwep;

import static com.ibm.jac.RunCollector.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the collectors as the host (RunCollector) does. The tests' PATH starts with src/test/bin, whose `mount`
 * reports /etc/init.d as an NFS mount.
 */
public class CollectorsTest {

	@BeforeClass
	public static void loadProcessSupport() throws Exception {
		// The JDK reads os.name once, when it starts its first process: do that under the real name.
		Runtime.getRuntime().exec("true").waitFor();
	}

	/** The rows of a table, without its header. */
	static List<List<Object>> rows(Message message) {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int i = 1; i < message.getDataVector().size(); i++) {
			rows.add(Arrays.asList((Object[]) message.getDataVector().get(i)));
		}
		return rows;
	}

	/** Path, owner, group and mode as the file system gives them. */
	static List<Object> fileRow(String path) throws IOException {
		PosixFileAttributes attrs = Files.readAttributes(Paths.get(path), PosixFileAttributes.class);
		return Arrays.<Object>asList(path, attrs.owner().getName(), attrs.group().getName(),
				(attrs.isDirectory() ? "d" : "-") + PosixFilePermissions.toString(attrs.permissions()));
	}

	static List<String> initdFiles() throws IOException {
		List<String> files = new ArrayList<String>();
		for (File file : new File("/etc/init.d").listFiles()) {
			if (file.getCanonicalFile().isFile()) {
				files.add(file.getCanonicalPath());
			}
		}
		assertFalse(files.isEmpty());
		return files;
	}

	@Test
	public void initdV2ListsTheInitdFilesAndTheirFolders() throws Exception {
		Message[] messages = run(new InitdV2(), "INCL_REM_GATHERING=on");

		assertEquals(4, messages.length);
		Set<List<Object>> expected = new HashSet<List<Object>>();
		for (String file : initdFiles()) {
			expected.add(fileRow(file));
		}
		assertEquals("UNIX_WWEP_INIT_FILE_PERMS_V2", messages[1].getTable());
		assertEquals(expected, new HashSet<List<Object>>(rows(messages[1])));
		assertEquals(Arrays.asList(fileRow("/etc"), fileRow("/etc/init.d")), rows(messages[0]));
	}

	@Test
	public void rcdV2OnSunOsTakesTheKAndSEntriesOfTheRcFoldersOnce() throws Exception {
		String osName = System.getProperty("os.name");
		System.setProperty("os.name", "SunOS");
		Message[] messages;
		try {
			messages = run(new RcdV2());
		} finally {
			System.setProperty("os.name", osName);
		}

		Set<String> expected = new HashSet<String>();
		for (String dir : new String[] { "rc0.d", "rc1.d", "rc2.d", "rc3.d", "rc4.d", "rc5.d", "rc6.d", "rcs.d", "rcS.d" }) {
			File[] entries = new File("/etc", dir).listFiles();
			for (int i = 0; entries != null && i < entries.length; i++) {
				if ("KkSs".indexOf(entries[i].getName().charAt(0)) != -1 && entries[i].getCanonicalFile().isFile()) {
					expected.add(entries[i].getCanonicalPath());
				}
			}
		}
		assertFalse(expected.isEmpty());
		List<String> listed = new ArrayList<String>();
		for (List<Object> row : rows(messages[1])) {
			listed.add((String) row.get(0));
		}
		assertEquals("UNIX_WWEP_RC_FILE_PERMS_V2", messages[1].getTable());
		assertEquals(expected, new HashSet<String>(listed));
		assertEquals(expected.size(), listed.size());
	}

	@Test
	public void remoteObjectsAreSkipped() throws Exception {
		Message[] messages = run(new InitdV2());

		Set<List<Object>> skipped = new HashSet<List<Object>>();
		for (String file : initdFiles()) {
			skipped.add(Arrays.<Object>asList(file, 1, 0, "file"));
		}
		assertEquals(skipped, new HashSet<List<Object>>(rows(messages[2])));
		assertEquals(Arrays.asList(Arrays.asList(null, null, null, null)), rows(messages[1]));
		assertEquals(Arrays.asList(Arrays.asList(null, null, null)), rows(messages[3]));

		System.setProperty("collector.debug", "true");
		try {
			messages = run(new InitdV2());
		} finally {
			System.clearProperty("collector.debug");
			LogManager.resetConfiguration();
		}
		assertTrue(rows(messages[3]).contains(Arrays.asList("NOT_LOCAL", "Informational", "TypeFS:nfs::MO::/etc/init.d")));

		MountedFS mountedFS = new MountedFS();
		mountedFS.initMount();
		assertTrue(mountedFS.isRemoteSysObject("/etc/init.d/dbus"));
		assertFalse(mountedFS.isRemoteSysObject("/etc/init.d"));
		assertFalse(mountedFS.isRemoteSysObject("/etc/init.d/"));
		assertFalse(mountedFS.isRemoteSysObject("/etc"));
		assertFalse(mountedFS.isRemoteSysObject("/etc/init.dx/dbus"));
	}

	@Test
	public void testVariantsRenameTheirTablesButNotTheErrorLog() throws Exception {
		CollectorV2[][] pairs = { { new InitdV2(), new InitdV2test() }, { new RcdV2(), new RcdV2test() } };
		for (CollectorV2[] pair : pairs) {
			Message[] stock = run(pair[0], "INCL_REM_GATHERING=on");
			Message[] renamed = run(pair[1], "INCL_REM_GATHERING=on");
			assertEquals(stock.length, renamed.length);
			for (int i = 0; i < stock.length; i++) {
				assertEquals(stock[i].getTable().replace("_V2", "_T2"), renamed[i].getTable());
				assertEquals(rows(stock[i]), rows(renamed[i]));
			}

			pair[1].addParameterValue("INCL_REM_GATHERING", "off");
			Message[] errors = run(pair[1]);
			assertEquals(1, errors.length);
			assertEquals("ERROR_LOG", errors[0].getTable());
			String text = (String) ((Object[]) errors[0].getDataVector().get(0))[0];
			assertTrue(text, text.contains("HCVHC0010E") && text.contains("INCL_REM_GATHERING"));
		}
	}
}
