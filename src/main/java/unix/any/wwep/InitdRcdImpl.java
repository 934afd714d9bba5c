/*
 * Holds the constants shared by the init and rc collectors: table layouts, the parameter name,
 * shell commands and search paths, and message keys and priorities. InitdV2 and RcdV2 read RELEASE
 * and TABLE_DEFINITION unqualified. Each builds its four tables by pairing row i of
 * TABLE_DEFINITION with entry i of its own TABLE_NAMES, so the row order here must match the order
 * of both name arrays.
 */
package unix.any.wwep;

import java.sql.Types;

import com.ibm.jac.CollectorV2;

public interface InitdRcdImpl {

	
	/**
	 * Both InitdV2 and RcdV2 return this value from getReleaseNumber, so changing it changes the
	 * release reported by both collectors.
	 */
	public static final int RELEASE = 14;
	
	
	
	public static final String PARAM_INCL_REM_GATHERING				    = "INCL_REM_GATHERING";
	/**
	 * Lists the one parameter name this interface defines.
	 */
	public static final String[] PARAMETERS = { PARAM_INCL_REM_GATHERING };



	/**
	 * Each inner array is one table's column list in insertion order; the SMALLINT columns are
	 * declared with size 0, while the VARCHAR sizes are the column widths.
	 */
	public static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = 
	{
		{
			// Table UNIX_WWEP_INIT_DIR_V2
			new CollectorV2.CollectorTable.Column("DIR_PATH", Types.VARCHAR, 512),  
			new CollectorV2.CollectorTable.Column("OWNER", Types.VARCHAR, 32),
			new CollectorV2.CollectorTable.Column("GROUP", Types.VARCHAR, 32),
			new CollectorV2.CollectorTable.Column("PERMISSION", Types.VARCHAR, 10)
		},
		{
			// Table UNIX_WWEP_INIT_FILE_PERMS_V2
			new CollectorV2.CollectorTable.Column("FILE_PATH", Types.VARCHAR, 512),  
			new CollectorV2.CollectorTable.Column("OWNER", Types.VARCHAR, 32),
			new CollectorV2.CollectorTable.Column("GROUP", Types.VARCHAR, 32),
			new CollectorV2.CollectorTable.Column("PERMISSION", Types.VARCHAR, 10)
		},
		{
			// Table UNIX_WWEP_INIT_SKIPPED_V2
			new CollectorV2.CollectorTable.Column("PATH", Types.VARCHAR, 512),  
			new CollectorV2.CollectorTable.Column("BY_USER", Types.SMALLINT, 0),
			new CollectorV2.CollectorTable.Column("NOT_FOUNDED", Types.SMALLINT, 0),
			new CollectorV2.CollectorTable.Column("TYPE", Types.VARCHAR, 16),
						
		},
		{
			// Table UNIX_WWEP_INIT_MSGS_V2
			new CollectorV2.CollectorTable.Column("KEY", Types.VARCHAR, 16),
			new CollectorV2.CollectorTable.Column("PRIORITY", Types.VARCHAR, 16),
			new CollectorV2.CollectorTable.Column("MESSAGE", Types.VARCHAR, 256)
		}
	};
	
	/**
	 * These indexes select rows of TABLE_DEFINITION and must stay in step with its row order and
	 * with the TABLE_NAMES arrays of both collectors.
	 */
	public static final int TABLE_ID_DIR = 0;
	public static final int TABLE_ID_FILE_PERMS = 1;
	public static final int TABLE_ID_SKIPPED = 2;
	public static final int TABLE_ID_MSGS = 3;
	
	/**
	 * Column counts are derived from the definitions rather than hard-coded: 4 for the directory,
	 * file-permission and skipped tables and 3 for messages, since the trailing comma after TYPE
	 * adds no element.
	 */
	public static final int TABLE_SZ_DIR = TABLE_DEFINITION[TABLE_ID_DIR].length;
	public static final int TABLE_SZ_FILE_PERMS = TABLE_DEFINITION[TABLE_ID_FILE_PERMS].length;
	public static final int TABLE_SZ_SKIPPED = TABLE_DEFINITION[TABLE_ID_SKIPPED].length;
	public static final int TABLE_SZ_MSGS = TABLE_DEFINITION[TABLE_ID_MSGS].length;

	

	
	
	
	// service keywords 
	public static final String JOB_INITD = "INITD";
	/**
	 * InitdV2 passes JOB_INITD and RcdV2 passes JOB_RCD to parseStart, which is how the two
	 * otherwise parallel collectors select their job.
	 */
	public static final String JOB_RCD = "RCD";
	
	public static final String ARROW_LEFT = "<";
	public static final String ARROW_RIGTH = ">";
	public static final String APOSTROPHE = "`";
	public static final String BRAKET_OPEN = "[";
	public static final String BRAKET_CLOSE = "]";
	public static final String BRACE_OPEN = "{";
	public static final String BRACE_CLOSE = "}";
	/**
	 * Shell redirection tokens: 1> and 2> send standard output and standard error to a file, and
	 * the >> forms append instead of overwriting.
	 */
	public static final String SML_STREAM_DATA = "1>";
	public static final String SML_STREAM_DATA_APPEND = "1>>";
	public static final String SML_STREAM_ERROR = "2>";
	public static final String SML_STREAM_ERROR_APPEND = "2>>";
	public static final String SML_REDIRECT = ">";
	public static final String SML_REDIRECT_APPEND = ">>";
	
	public static final char SPACE_char = ' ';
	public static final char BRACE_OPEN_ch = '{';
	public static final char QUOTE_ch = '"';
	public static final char APOSTROPHE_ch = '\'';
	public static final char BACKSLASH_ch = '\\';
	public static final char UNDERSCORE_ch = '_';
	public static final char DASH_ch = '-';

	public static final String CD = "cd";
	public static final String TIME = "time";
	public static final String KSH = "ksh";
	public static final String RM = "rm";
	
	
	public static final String DEBUG = "DEBUG";
	public static final String FINISH_LINE = "execution is completed";
	public static final String ERRORS_OUTPUT = "errlog.txt";
	public static final String FULL_OUTPUT = "full.log";
	public static final String VERTICAL_LINE = "|";
	public static final String DOLLAR_SIGN = "$";
	public static final String SHELL_CMD = "/bin/sh";
	/**
	 * Prints /etc/inittab without lines starting with # and without lines that are empty or
	 * contain only spaces.
	 */
	public static final String SHELL_CAT_GREP = "cat /etc/inittab | grep -v '^#' | grep -v '^[ ]*$'";
	public static final String SHELL_GREP = "grep";
	/**
	 * Keeps lines that do not start with # and contain at least one of '/', '=' or '$'; the
	 * escaped \{1\} is a basic-regex interval requiring that character exactly once at that spot.
	 */
	public static final String SHELL_GREP_DIR = "grep '^[^#].*[/=$]\\{1\\}.*$'";
	/**
	 * Glob bracket expression matching a single K or S in either case, the same letters as the
	 * PREFIX constants below.
	 */
	public static final String SHELL_SPECIAL_FILES = "[KSks]";
	public static final String SHELL_LS_L = "ls -l";
	/**
	 * Given ls -l output, fields 1, 3, 4 and 9 are the permission string, owner, group and name,
	 * matching the OWNER, GROUP and PERMISSION columns.
	 */
	public static final String SHELL_AWK_1349 = "awk '{print $1,$3,$4,$9}'";
	public static final String INITTAB_PATH = "/etc/inittab";
	public static final String PATH_INITd_DIR = "/etc/init.d";
	public static final String PATH_RCd_DIR = "/etc/rc.d";
	/**
	 * The rc*.d entries are shell glob patterns that match every numbered rc directory plus rcS.d,
	 * not literal paths.
	 */
	public static final String PATH_Rcd_RcNd_DIR = "/etc/rc.d/rc*.d";
	public static final String PATH_Rcd_RcSd_DIR = "/etc/rc.d/rcS.d";

	public static final String PATH_Initd_RcNd_DIR = "/etc/init.d/rc*.d";
	public static final String PATH_Initd_RcSd_DIR = "/etc/init.d/rcS.d";
	
	public static final String PATH_RcNd_DIR = "/etc/rc*.d";
	public static final String PATH_Rcsd_DIR = "/etc/rcs.d";
	public static final String PATH_RcSd_DIR = "/etc/rcS.d";
	
	public static final String PATH_Sbin_RcNd_DIR = "/sbin/rc*.d";
	public static final String PATH_Sbin_Initd_DIR = "/sbin/init.d";
	
	public static final String PREFIX_K_B = "K";
	public static final String PREFIX_K_S = "k";
	public static final String PREFIX_S_B = "S";
	public static final String PREFIX_S_S = "s";
	public static final String MARKER_LINK = "l";
	
	
	public static final int OS_AIX_NUM = 1;
	public static final int OS_LINUX_NUM = 2;
	public static final int OS_SOLARIS_NUM = 3;
	public static final int OS_HPUX_NUM = 4;
	
	/**
	 * Boxed 0 and 1 for the SMALLINT flag columns such as BY_USER and NOT_FOUNDED.
	 */
	public static final Object INT_FALSE = new Integer(0);
	public static final Object INT_TRUE = new Integer(1);
	
	public static final String TYPE_DIR = "directory";
	public static final String TYPE_FILE = "file";
	public static final String TYPE_LINK = "link";
	public static final String TYPE_SO = "sys_obj";
	
	
	/** 
	 * Priority of messages
	 */
	public static final String PRIORITY_HIGH = "High";
	public static final String PRIORITY_NORMAL = "Normal";
	public static final String PRIORITY_LOW = "Low";
	/**
	 * The longest priority, Informational at 13 characters, fits the 16-character PRIORITY column.
	 */
	public static final String PRIORITY_INFO = "Informational";
	
	/**
	 * Key of messages 
	 */
	public static final String KEY_MSG_NLOCAL = "NOT_LOCAL";
	/**
	 * Keys must fit the 16-character KEY column; NOT_DIR/FILE is 12 characters.
	 */
	public static final String KEY_MSG_NOT_DF = "NOT_DIR/FILE";
	public static final String KEY_ON = "on";
	
	
	
	
	// temporary storage
	public static final String DIR_TMP = "/tmp";
	public static final String DIR_DEV = "/dev";
	
	// service constants for call stack
	public static final String METHOD_GET_FILES_FROM_DIR = "getFilesFromDir()";
	public static final String METHOD_PARSE_RES_FILE = "parseResultFile()";
	public static final String METHOD_FIND_VARS = "findVars()";
	public static final String METHOD_FIND_VALUE_VARS = "findValuesVars()";
	public static final String METHOD_RESOLVE_VAL_VAR = "resolveValVar()";
	public static final String METHOD_REPLACE_VARS_AT_STRING = "replaceVarsAtString()";
	public static final String METHOD_GET_ALL_DIR_BY_FILES = "getAllDirByFiles()";
	
	// constants for Shell script in inittab
	public static final String SHELL_NEW_MAIL = "[YOU HAVE NEW MAIL]";

}
