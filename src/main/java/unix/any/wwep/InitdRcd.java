/*
 * Collects the startup-script files of the running Unix flavour and fills four message tables:
 * file permissions, directory permissions, skipped objects and info messages. parseStart picks the
 * directories to scan from the os.name property and the job string, and gathers paths through the
 * getFilesOf helpers, all built on getFilesFromDir. It then canonicalizes each path, turns files
 * into owner/group/permission rows and missing paths into skipped rows. Finally it reports every
 * ancestor directory of the collected files and directories. A MountedFS is built only when remote
 * gathering is not switched on, and its presence decides whether remote objects are skipped
 * instead of reported.
 */
package unix.any.wwep;

import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jacx.local.AbstractLocalCollector;
import com.ibm.jacx.local.SysObjInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Path templates, table indexes, row sizes and name prefixes used below are not declared in this
 * class; subclasses pass the job that selects which directory group parseStart scans.
 */
public abstract class InitdRcd extends AbstractLocalCollector implements InitdRcdImpl {

	/**
	 * Holds the same four os.name values that parseStart maps to an OS number.
	 */
	protected static final String[] COMPATIBLE_OS = { "AIX", "Linux",
			"SunOS", "HP-UX" };

	protected static final String EXECUTE_METHOD_NAME = "executeV2()";
	
	static {
		// Registers the text for HCVUA5020E in the inherited messages map; {0} is the placeholder
		// filled when the message is formatted.
		messages.put("HCVUA5020E", "{0} script execution was not finished correctly.");
	}

	protected static final String HCVUA5020E = "HCVUA5020E";

	/**
	 * Copies PARAMETERS into a new Vector, so callers can change the returned vector without
	 * touching the shared array.
	 */
	@Override
	public Vector getParameters() {

		Vector<Object> params = new Vector<Object>();
		params.addAll(Arrays.asList(PARAMETERS));

		return params;
	}

	private List getFilesOfInitdDir() throws LocalizedException, IOException {
		return getFilesFromDir(PATH_INITd_DIR, false, null);
	}

	private List getFilesOfRcdDir() throws LocalizedException, IOException {
		return getFilesFromDir(PATH_RCd_DIR, false, null);
	}

	/**
	 * Substitutes each number from startNum to endNum inclusive for the asterisk and scans each
	 * result in special mode; with 0 and 6, seven directories are read. Numbers must be single
	 * digits, because the next pass overwrites exactly one character at the asterisk's position.
	 */
	private List getFilesOfRcNdDir(int startNum, int endNum)
			throws LocalizedException, IOException {
		List listFSO = new ArrayList();
		int indexAst = PATH_RcNd_DIR.indexOf(ASTERISK);
		StringBuffer buffPath = new StringBuffer(PATH_RcNd_DIR);
		for (int i = startNum; i < (endNum + 1); i++) {
			buffPath.replace(indexAst, (indexAst + 1), Integer.toString(i));
			List addList = getFilesFromDir(buffPath.toString(), true,
					null);
			if (!addList.isEmpty())
				listFSO.addAll(addList);
		}
		return listFSO;
	}

	/**
	 * Same single-digit substitution as getFilesOfRcNdDir, applied to the PATH_Rcd_RcNd_DIR
	 * template.
	 */
	private List getFilesOfRcdRcNdDir(int startNum, int endNum)
			throws LocalizedException, IOException {
		List listFSO = new ArrayList();
		int indexAst = PATH_Rcd_RcNd_DIR.indexOf(ASTERISK);
		StringBuffer buffPath = new StringBuffer(PATH_Rcd_RcNd_DIR);
		for (int i = startNum; i < (endNum + 1); i++) {
			buffPath.replace(indexAst, (indexAst + 1), Integer.toString(i));
			List addList = getFilesFromDir(buffPath.toString(), true,
					null);
			if (!addList.isEmpty())
				listFSO.addAll(addList);
		}
		return listFSO;
	}

	/**
	 * Same single-digit substitution, applied to the PATH_Initd_RcNd_DIR template.
	 */
	private List getFilesOfInitdRcNdDir(int startNum, int endNum)
			throws LocalizedException, IOException {
		List listFSO = new ArrayList();
		int indexAst = PATH_Initd_RcNd_DIR.indexOf(ASTERISK);
		StringBuffer buffPath = new StringBuffer(PATH_Initd_RcNd_DIR);
		for (int i = startNum; i < (endNum + 1); i++) {
			buffPath.replace(indexAst, (indexAst + 1), Integer.toString(i));
			List addList = getFilesFromDir(buffPath.toString(), true,
					null);
			if (!addList.isEmpty())
				listFSO.addAll(addList);
		}
		return listFSO;
	}

	/**
	 * The S-directory helpers pass special as true, so only files whose names match the prefix
	 * constants are returned; the init.d helpers pass false and return every regular file.
	 */
	private List getFilesOfRcdRcSdDir() throws LocalizedException, IOException {
		return getFilesFromDir(PATH_Rcd_RcSd_DIR, true, null);
	}

	private List getFilesOfRcsdDir() throws LocalizedException, IOException {
		return getFilesFromDir(PATH_Rcsd_DIR, true, null);
	}

	private List getFilesOfRcSdDir() throws LocalizedException, IOException {
		return getFilesFromDir(PATH_RcSd_DIR, true, null);
	}

	private List getFilesOfInitdRcSdDir() throws LocalizedException,
			IOException {
		return getFilesFromDir(PATH_Initd_RcSd_DIR, true, null);
	}

	private List getFilesOfSbinInitdDir() throws LocalizedException,
			IOException {
		return getFilesFromDir(PATH_Sbin_Initd_DIR, false, null);
	}

	/**
	 * Same single-digit substitution, applied to the PATH_Sbin_RcNd_DIR template; parseStart
	 * passes 1 to 6 for HP-UX.
	 */
	private List getFilesOfSbinRcNdDir(int startNum, int endNum)
			throws LocalizedException, IOException {
		List listFSO = new ArrayList();
		int indexAst = PATH_Sbin_RcNd_DIR.indexOf(ASTERISK);
		StringBuffer buffPath = new StringBuffer(PATH_Sbin_RcNd_DIR);
		for (int i = startNum; i < (endNum + 1); i++) {
			buffPath.replace(indexAst, (indexAst + 1), Integer.toString(i));
			List addList = getFilesFromDir(buffPath.toString(), true,
					null);
			if (!addList.isEmpty())
				listFSO.addAll(addList);
		}
		return listFSO;
	}

	/**
	 * Appends rows in place to the data vectors of messages, indexed by the TABLE_ID constants;
	 * job chooses between the init.d group and the rc group of directories.
	 */
	protected void parseStart(Message[] messages, String job,
			String collectorName) throws LocalizedException, IOException {

		String nameOS = System.getProperty("os.name").trim();

		if (log.isDebugEnabled())
			log.debug("Current OS ___ " + nameOS);

		Vector tableDir = messages[TABLE_ID_DIR].getDataVector();
		Vector tableFiles = messages[TABLE_ID_FILE_PERMS].getDataVector();
		Vector tableSkip = messages[TABLE_ID_SKIPPED].getDataVector();
		Vector tableMsgs = messages[TABLE_ID_MSGS].getDataVector();

		// An unrecognized OS name leaves numOS at 0.
		int numOS = 0;

		List listFSO = new ArrayList();

		if (nameOS.equalsIgnoreCase("AIX"))
			numOS = OS_AIX_NUM;
		else if (nameOS.equalsIgnoreCase("Linux"))
			numOS = OS_LINUX_NUM;
		else if (nameOS.equalsIgnoreCase("SunOS"))
			numOS = OS_SOLARIS_NUM;
		else if (nameOS.equalsIgnoreCase("HP-UX"))
			numOS = OS_HPUX_NUM;

		// Each OS scans its own directory set for each job; for example, Linux with JOB_RCD reads
		// rc.d, seven numbered directories 0 to 6, and the S directory. AIX collects nothing for
		// JOB_INITD.
		switch (numOS) {
		case OS_AIX_NUM:
			if (log.isDebugEnabled())
				log.debug("OS detected as AIX");
			if (job.equals(JOB_RCD)) {
				listFSO.addAll(getFilesOfRcdRcNdDir(2, 9));
			}
			break;

		case OS_LINUX_NUM:
			if (log.isDebugEnabled())
				log.debug("OS detected as Linux");
			if (job.equals(JOB_INITD)) {
				listFSO.addAll(getFilesOfInitdDir());
				listFSO.addAll(getFilesOfInitdRcNdDir(0, 6));
				listFSO.addAll(getFilesOfInitdRcSdDir());
			}
			if (job.equals(JOB_RCD)) {
				listFSO.addAll(getFilesOfRcdDir());
				listFSO.addAll(getFilesOfRcdRcNdDir(0, 6));
				listFSO.addAll(getFilesOfRcdRcSdDir());
			}
			break;

		case OS_SOLARIS_NUM:
			if (log.isDebugEnabled())
				log.debug("OS detected as SunOS");
			if (job.equals(JOB_RCD)) {
				listFSO.addAll(getFilesOfRcNdDir(0, 6));
				listFSO.addAll(getFilesOfRcsdDir());
				listFSO.addAll(getFilesOfRcSdDir());
			}
			if (job.equals(JOB_INITD)) {
				listFSO.addAll(getFilesOfInitdDir());
			}
			break;

		case OS_HPUX_NUM:
			if (log.isDebugEnabled())
				log.debug("OS detected as HP-UX");
			if (job.equals(JOB_INITD)) {
				listFSO.addAll(getFilesOfSbinInitdDir());
			}
			if (job.equals(JOB_RCD)) {
				listFSO.addAll(getFilesOfSbinRcNdDir(1, 6));
			}
			break;

		// Returns before any table is filled, so an unknown OS produces empty output.
		default:
			if (log.isDebugEnabled())
				log.info("The OS did not detected.");
			return;
		}

		// When the parameter is absent or is anything but KEY_ON, the mount table is loaded and
		// remote objects are skipped; when it is on, mountedFS stays null and every object is
		// reported.
		String inclRemGathering = readSimpleParameter(PARAM_INCL_REM_GATHERING);

		MountedFS mountedFS = null;

		if ((inclRemGathering == null)
				|| (!(inclRemGathering.equalsIgnoreCase(KEY_ON)))) {
			mountedFS = new MountedFS();

			mountedFS.initMount();

			if (log.isDebugEnabled())
				showMounted(messages, mountedFS);
		}

		// checkListF holds reported files, checkListF_t holds paths already skipped or messaged,
		// and checkListD holds canonical directories. Together they stop a script reached through
		// several links from being reported more than once.
		List checkListF = new ArrayList();
		List checkListF_t = new ArrayList();
		List checkListD = new ArrayList();

		for (Iterator iterFSO = listFSO.iterator(); iterFSO.hasNext();) {
			String filePath = iterFSO.next().toString();
			logDebug("FilePath:" + filePath);
			File fileT = new File(filePath);
			if (fileT.exists()) {
				// Canonicalizing resolves symbolic links, so a link in a numbered rc directory is
				// reported under its target's path.
				File fileCan = fileT.getCanonicalFile();
				String pathCan = fileCan.getAbsolutePath();
				// Directories get no row here; they only feed the ancestor-directory pass after
				// the loop.
				if (fileCan.isDirectory()) {
					if (!checkListD.contains(pathCan)) {
						checkListD.add(pathCan);
					}
					continue;
				}
				if (fileCan.isFile()) {
					if (checkListF.contains(pathCan)
							|| checkListF_t.contains(pathCan)) {
						continue;
					}
					if (mountedFS != null) {
						// Local files get a permission row; remote files get a skipped row whose
						// second and third columns are the reverse of the missing-path row below.
						if (!mountedFS.isRemoteSysObject(pathCan)) {
							checkListF.add(pathCan);
							SysObjInfo soInfo = getSysObjInfo(pathCan);
							Object[] row = new Object[TABLE_SZ_FILE_PERMS];
							row[0] = pathCan;
							row[1] = soInfo.getOwner();
							row[2] = soInfo.getGroup();
							row[3] = cleanPerms(soInfo.getPermission());
							tableFiles.add(row);
							continue;
						}
						checkListF_t.add(pathCan);
						Object[] row = new Object[TABLE_SZ_SKIPPED];
						row[0] = pathCan;
						row[1] = INT_TRUE;
						row[2] = INT_FALSE;
						row[3] = TYPE_FILE;
						tableSkip.add(row);
						continue;
					} else {
						checkListF.add(pathCan);
						SysObjInfo soInfo = getSysObjInfo(pathCan);
						Object[] row = new Object[TABLE_SZ_FILE_PERMS];
						row[0] = pathCan;
						row[1] = soInfo.getOwner();
						row[2] = soInfo.getGroup();
						row[3] = cleanPerms(soInfo.getPermission());
						tableFiles.add(row);
					}
					continue;
				}
				// Reached for objects that exist but are neither regular files nor directories,
				// such as devices or pipes; each is recorded once as an info message.
				if (!checkListF_t.contains(pathCan)) {
					checkListF_t.add(pathCan);
					if (log.isInfoEnabled())
						log.info("INITDRCD::file exists but it is not directory or file::"
								+ pathCan);
					Object[] row = new Object[TABLE_SZ_MSGS];
					row[0] = KEY_MSG_NOT_DF;
					row[1] = PRIORITY_INFO;
					row[2] = pathCan;
					tableMsgs.add(row);
				}

				continue;
			}
			// The path no longer exists or is a dangling link, so deduplication uses the raw path
			// because no canonical form was computed.
			if (checkListF_t.contains(filePath))
				continue;
			checkListF_t.add(filePath);
			Object[] row = new Object[TABLE_SZ_SKIPPED];
			row[0] = filePath;
			row[1] = INT_FALSE;
			row[2] = INT_TRUE;
			row[3] = TYPE_SO;
			tableSkip.add(row);
		}
		// Merges every leading prefix of each reported file's parent with every prefix of each
		// found directory. For example, /etc/rc.d/init.d/foo contributes /etc, /etc/rc.d and
		// /etc/rc.d/init.d. Files skipped as remote add nothing here.
		List listDirs = getDirsByFiles(checkListF);
		List listDirsT = getDirsFromListDirs(checkListD);
		for (Iterator iterListDT = listDirsT.iterator(); iterListDT.hasNext();) {
			String chkDir = iterListDT.next().toString().trim();
			if (!listDirs.contains(chkDir)) {
				listDirs.add(chkDir);
			}
		}

		for (Iterator iterDirs = listDirs.iterator(); iterDirs.hasNext();) {
			String dirPath = iterDirs.next().toString().trim();
			// Only an exact match with DIR_TMP is excluded; its subdirectories are still reported.
			if (dirPath.equals(DIR_TMP)) {
				continue;
			}

			// Splits directories into reported and skipped rows with the same remote test that was
			// applied to files.
			if (mountedFS != null) {
				if (!mountedFS.isRemoteSysObject(dirPath)) {
					SysObjInfo soInfo = getSysObjInfo(dirPath);
					Object[] row = new Object[TABLE_SZ_DIR];
					row[0] = dirPath;
					row[1] = soInfo.getOwner();
					row[2] = soInfo.getGroup();
					row[3] = cleanPerms(soInfo.getPermission());
					tableDir.add(row);
					continue;
				}
				Object[] row = new Object[TABLE_SZ_SKIPPED];
				row[0] = dirPath;
				row[1] = INT_TRUE;
				row[2] = INT_FALSE;
				row[3] = TYPE_DIR;
				tableSkip.add(row);
				continue;
			} else {
				SysObjInfo soInfo = getSysObjInfo(dirPath);
				Object[] row = new Object[TABLE_SZ_DIR];
				row[0] = dirPath;
				row[1] = soInfo.getOwner();
				row[2] = soInfo.getGroup();
				row[3] = cleanPerms(soInfo.getPermission());
				tableDir.add(row);
				continue;
			}
		}
	}

	protected void logDebug(String msg) {
		if (log.isDebugEnabled())
			log.debug(msg);
	}

	/**
	 * Writes one info row per mounted object under each filesystem-type key; the map's values must
	 * be ArrayLists, or the cast fails.
	 */
	private void showMounted(Message[] messages, MountedFS mountedFS)
			throws LocalizedException {
		Vector tableMsg = messages[TABLE_ID_MSGS].getDataVector();
		HashMap mapDFS = mountedFS.getMapNFS();
		for (Iterator iterK = mapDFS.keySet().iterator(); iterK.hasNext();) {
			String key = iterK.next().toString().trim();
			ArrayList listMO = (ArrayList) mapDFS.get(key);
			for (Iterator iterMO = listMO.iterator(); iterMO.hasNext();) {
				String strMO = iterMO.next().toString().trim();
				Object[] row = new Object[TABLE_SZ_MSGS];
				row[0] = KEY_MSG_NLOCAL;
				row[1] = PRIORITY_INFO;
				row[2] = "TypeFS:" + key + "::MO::" + strMO;
				tableMsg.add(row);
			}
		}
	}

	/**
	 * Keeps letters and hyphens and drops everything else; for example, "-rwxr-x--- 2" becomes
	 * "-rwxr-x---". The switch adds hyphens only, so no character is appended twice.
	 */
	private String cleanPerms(String perms) {
		StringBuffer nPerms = new StringBuffer();
		for (int i = 0; i < perms.length(); ++i) {
			char ch = perms.charAt(i);
			if (Character.isLetter(ch))
				nPerms.append(ch);
			switch (ch) {
			case '-':
				nPerms.append(ch);
			}
		}
		return nPerms.toString();
	}

	/**
	 * Takes the parent of each file path and expands it into all of its leading prefixes through
	 * getDirsFromListDirs.
	 */
	private List getDirsByFiles(List filesList) {
		List dirsList = new ArrayList();
		for (Iterator iterFiles = filesList.iterator(); iterFiles.hasNext();)
			dirsList.add(new File(iterFiles.next().toString()).getParent());
		return getDirsFromListDirs(dirsList);
	}

	/**
	 * Builds every leading prefix of each path and keeps first-seen order without duplicates;
	 * "/etc/rc.d" gives "/etc" and "/etc/rc.d". Repeated slashes yield no empty tokens, and "/"
	 * alone yields nothing.
	 */
	private List getDirsFromListDirs(List dirsList) {
		List retList = new ArrayList();
		for (Iterator iterDirs = dirsList.iterator(); iterDirs.hasNext();) {
			String dirPath = iterDirs.next().toString();
			String retDir = "";
			for (StringTokenizer tokenizerDir = new StringTokenizer(dirPath,
					"/"); tokenizerDir.hasMoreTokens();) {
				String token = tokenizerDir.nextToken().trim();
				retDir = retDir + "/" + token;
				if (!retList.contains(retDir))
					retList.add(retDir);
			}
		}
		return retList;
	}

	/**
	 * Each pass replaces only the first character of a match with a space and keeps the rest, so
	 * the loop ends once the token no longer occurs whole. For example, a two-character token "xy"
	 * in "axyb" becomes "a yb". Tokens are handled in array order, so earlier removals can change
	 * what later tokens match.
	 */
	protected String cleaningString(String str) {
		String[] aTrash = { DQUOTE, QUOTE, SEMICOLON, EQUAL, SML_STREAM_DATA_APPEND, SML_STREAM_DATA,
				SML_STREAM_ERROR_APPEND, SML_STREAM_ERROR, SML_REDIRECT_APPEND, SML_REDIRECT };

		String beginT = null;
		String endT = null;

		for (int i = 0; i < aTrash.length; ++i) {
			String dirty = aTrash[i];
			while ((str.indexOf(dirty)) != -1) {
				beginT = str.substring(0, str.indexOf(dirty));
				endT = str.substring(str.indexOf(dirty) + 1);

				str = beginT + " " + endT;
			}
		}

		return str;
	}

	/**
	 * alredyScaned holds canonical files shared across the recursion, so directory link cycles end
	 * and each target is returned once per top-level call. Separate calls start with a new set and
	 * can return the same file, which parseStart deduplicates. Missing, non-directory, unreadable
	 * or empty directories give an empty list.
	 */
	private List getFilesFromDir(String pathDir, boolean special,
			HashSet alredyScaned) throws LocalizedException, IOException {

		logMethodEntry(METHOD_GET_FILES_FROM_DIR);

		File dirParse = new File(pathDir);

		if (!(dirParse.exists())) {
			if (log.isDebugEnabled())
				log.debug(pathDir + " is not created");
			return new ArrayList();
		}

		if (!(dirParse.isDirectory())) {
			if (log.isDebugEnabled())
				log.debug(pathDir + " is not a directory");
			return new ArrayList();
		}

		File[] listFiles = dirParse.listFiles();

		if (alredyScaned == null) {
			alredyScaned = new HashSet();
		}

		if (listFiles == null || listFiles.length == 0) {
			if (log.isDebugEnabled())
				log.debug(pathDir + " is empty");
			return new ArrayList();
		}

		List retListFSO = new ArrayList();

		for (int i = 0; i < listFiles.length; ++i) {
			File file = listFiles[i];
			File fileCan = file.getCanonicalFile();

			logDebug("FilePathDir:" + fileCan.getAbsolutePath());

			// Subdirectories are always followed, so special filtering also applies inside nested
			// directories.
			if (fileCan.exists() && fileCan.isDirectory()
					&& !(alredyScaned.contains(fileCan))) {
				alredyScaned.add(fileCan);
				retListFSO.addAll(getFilesFromDir(
						fileCan.getAbsolutePath(), special,
						alredyScaned));
			} else if (special) {
				// Only start (S) and kill (K) scripts are collected here
				if (fileCan.isFile()) {
					if (!(alredyScaned.contains(fileCan))) {
						alredyScaned.add(fileCan);
						// The prefix test uses the link's own name, while the returned path is the
						// canonical target.
						String fileName = file.getName();
						if ((fileName.startsWith(PREFIX_K_B))
								|| (fileName.startsWith(PREFIX_K_S))
								|| (fileName.startsWith(PREFIX_S_B))
								|| (fileName.startsWith(PREFIX_S_S))) {
							retListFSO.add(fileCan.getAbsolutePath());
						}
					}
				}
			} else if (fileCan.isFile() && !(alredyScaned.contains(fileCan))) {
				alredyScaned.add(fileCan);
				retListFSO.add(fileCan.getAbsolutePath());
			} else {
				// Covers already-seen entries and objects that are neither files nor directories;
				// they are only logged.
				alredyScaned.add(fileCan);
				logDebug("INITDRCD::GET_FILES_FROM_DIR::"
						+ fileCan.getAbsolutePath()
						+ "::The file exists but it is not direcotry or file");
			}
		}

		logMethodExit(METHOD_GET_FILES_FROM_DIR);

		return retListFSO;
	}

	/**
	 * Reads the first output line of a stat-style command for the path. An empty output or a
	 * failed command throws, and the catch falls back to File.isDirectory.
	 */
	private boolean isDirectory(String path) throws LocalizedException {

		try {
			String nameOS = System.getProperty("os.name").trim();

			logDebug("Checking file properties for " + nameOS);

			// The AIX branch searches istat output for the word "directory"; the other branches
			// require the whole line to equal "directory", which is the type name that stat -c%F
			// prints.
			if (nameOS.indexOf("AIX") != -1) {
				String[] iStatCmd = { "istat", path };
				Iterator iterCmd = exec(iStatCmd);
				String strCmd = (iterCmd.next()).toString().trim();
				if (strCmd.indexOf("directory") == -1)
					return false;
				return true;
			} else if (nameOS.indexOf("SunOS") != -1) {
				String[] iStatCmd = { "stat", "-c%F", path };
				Iterator iterCmd = exec(iStatCmd);
				String strCmd = (iterCmd.next()).toString().trim();
				if (strCmd.equalsIgnoreCase("directory"))
					return true;
				return false;
			}

			String[] statCmd = { "stat", "-c%F", path };
			Iterator iterCmd = exec(statCmd);

			String strCmd = (iterCmd.next()).toString().trim();

			if (!(strCmd.equalsIgnoreCase("directory"))) {
				return false;
			} else
				return true;

		} catch (Exception e) {

			logDebug("stat command is not available.");
			File fl = new File(path);
			return fl.isDirectory();
		}
	}
}
