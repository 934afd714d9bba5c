/*
 * Provides a base collector that configures Log4j from a per-class properties file, builds header
 * rows for result tables, reads and checks string parameters, and turns exceptions into logged
 * error messages. The main path is init(): while isNotInitialized is set (start() sets it), it
 * configures logging, then prepareReturnMessages() creates one Message per table from getTables(),
 * each starting with a row of column names. formEmptyRunContext() later adds an all-null row to
 * any message that still holds only that header. readParameter() and its wrappers drop blank
 * values, trim the rest and throw LocalizedException with HCVHC0008E or HCVHC0010E. logError()
 * maps a failure to an error Message array, using the messages map for its text.
 */
package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.JACException;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

public abstract class AbstractCollector extends CollectorV2 {
	private static final String LOG_FILE_NAME = "Log4j.properties";

	private static final String MSG_LOG4J_INIT_SUCCESS = "Log4J has been successfully initialized.";

	private static final String MSG_INCOMPATIBLE_OS = "Incompatible OS: ";

	private static String EXCEPTION_MSG = "Exception during collector instance execution:";

	private static final String MSG_START_EXEC = "starting execution";

	private static final String MSG_END_EXEC = "ending execution";

	private static final String MSG_EXECUTION_ERROR = "Execution of collector instance has failed: ";
	
	/**
	 * Returned by getReleaseNumber() and shown in init()'s debug output.
	 */
	private int RELEASE = 1;
	
	/**
	 * Maps each supported os.name value to itself, so the lookup in getOsName() yields null for
	 * any other platform name.
	 */
	private static final HashMap OS = new HashMap();
	
	static {
		OS.put(AbstractCollector.OS_SOLARIS,AbstractCollector.OS_SOLARIS);
		OS.put(AbstractCollector.OS_AIX,AbstractCollector.OS_AIX);
		OS.put(AbstractCollector.OS_LINUX,AbstractCollector.OS_LINUX);
		OS.put(AbstractCollector.OS_W2K,AbstractCollector.OS_W2K);
		OS.put(AbstractCollector.OS_WINNT,AbstractCollector.OS_WINNT);
		OS.put(AbstractCollector.OS_WINXP,AbstractCollector.OS_WINXP);
	}

	protected static final String USR_DIR = "user.dir";
	/**
	 * Read once at class load and used as the base of the Log4j config path in initLog4j().
	 */
	protected static final String SYSTEM_USR_DIR = System.getProperty(USR_DIR);
	protected static final String OS_NAME = "os.name";
	protected static final String HOST_NAME = "host.name";
	protected static final String DIR_CONFIG = "config";
	protected static final String DIR_SCRIPTS = "scripts";
	protected static final String FILE_SEPARATOR = "file.separator";
	protected static final String SYSTEM_FILE_SEPARATOR = System.getProperty(FILE_SEPARATOR);
	//LF/NL line separator
	protected static final String STRING_DELIMITER = System.getProperty("line.separator");
	//empty
	protected static final String EMPTY = "";
	protected static final String ASTERISK = "*";
	protected static final String DOT = ".";
	protected static final String SPACE = " ";
	protected static final String HASH = "#";
	protected static final String SLASH = "/";
	protected static final String COLON = ":";
	protected static final String PERCENT = "%";
	protected static final String SEMICOLON = ";";
	protected static final String UNDERSCORE = "_";
	protected static final String COMMA = ",";
	protected static final String BACKSLASH = "\\";
	protected static final String QUOTE = "'";
	protected static final String DQUOTE = "\"";
	protected static final String RIGHT_PARENTHESIS = ")";
	protected static final String IP_ADDRESS = "IP_ADDRESS";
	protected static final String NEW_LINE = "\n";
	protected static final String PIPE = "|";
	protected static final String EQUAL = "=";
	protected static final String QUIT = "quit";
	protected static final String TRUE = "true";
	protected static final String FALSE = "false";
	protected static final String NOT_NULL = "not null";

	protected static final String OS_SOLARIS = "SunOS";
	protected static final String OS_AIX = "AIX";
	protected static final String OS_LINUX = "Linux";
	protected static final String OS_WINNT = "Windows NT";
	protected static final String OS_W2K = "Windows 2000";
	protected static final String OS_WINXP = "Windows XP";
	
	protected static final String RELEASE_MSG = " Release: ";
	protected static final String HOSTNAME_MSG = " Hostname: ";
	protected static final String OS_MSG = " OS: ";
	protected static final String ERROR_MSG = "Error ";
	protected static final String EXECUTE_METHOD_NAME = "executeV2() - ";
	protected static final String INIT_METHOD_NAME = "init()";
	protected static final String DASH_MSG = " - ";
	

	protected static final String HCVHC0000E = "HCVHC0000E";
	protected static final String HCVHC0008E = "HCVHC0008E";
	protected static final String HCVHC0010E = "HCVHC0010E";
	
	/**
	 * The runtime name of the concrete subclass, used in debug lines and as the first HCVHC0000E
	 * parameter.
	 */
	protected final String COLLECTOR_NAME = this.getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	
	/**
	 * Named after the concrete subclass; initLog4j() fetches it again after configuration.
	 */
	protected Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * Maps a message ID to its MessageFormat pattern. Only HCVHC0000E is entered here, so other
	 * IDs get empty text in getLocalizedException() and no Message from getErrorMessage() unless a
	 * pattern is added. Hashtable rejects null keys and values.
	 */
	protected static final Map messages = new Hashtable();
	static {
		messages.put(HCVHC0000E, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}");
	}
	
	/**
	 * Set by initLog4j() relative to user.dir, with a separator at both ends, e.g.
	 * "/scripts/pkg.MyCollector/config/" on a Unix-like system.
	 */
	protected String configDir;
	
	protected boolean isNotInitialized = true;
	
	/**
	 * Resetting the flag makes the next init() configure Log4j again.
	 */
	public void start() throws JACException {
		this.isNotInitialized = true;
	}
	private void initLog4j() {
	    configDir = SYSTEM_FILE_SEPARATOR+DIR_SCRIPTS+SYSTEM_FILE_SEPARATOR+this.getClass().getName()+SYSTEM_FILE_SEPARATOR+DIR_CONFIG+SYSTEM_FILE_SEPARATOR;
	    final String absoluteFilePath = SYSTEM_USR_DIR + configDir + LOG_FILE_NAME;
		File file = new File(absoluteFilePath);
		// If the file is missing, Log4j is left unconfigured and log keeps its original logger,
		// though configDir is still set.
		if (file.exists()) {
			try {
				// host.name must be set before configure() so the properties file can use it
				// through Log4j's ${host.name} substitution. If the local host can't be resolved,
				// configure() is skipped and the error is only printed.
				setLog4jEnv();
				PropertyConfigurator.configure(absoluteFilePath);
			} catch(Throwable e) {
				e.printStackTrace();
			}
			// Setting the system property collector.debug to true (any case) forces DEBUG on the
			// root logger and on every logger that exists at this point, overriding levels from
			// the file.
			if (AbstractCollector.TRUE.equalsIgnoreCase(System.getProperty("collector.debug", AbstractCollector.FALSE))) {
				Logger.getRootLogger().setLevel(Level.DEBUG);
				Enumeration currentLoggers = LogManager.getCurrentLoggers();
				if (currentLoggers != null) {
					while (currentLoggers.hasMoreElements()) {
						Logger configuredLogger = (Logger) currentLoggers
								.nextElement();
						configuredLogger.setLevel(Level.DEBUG);
					}
				}
			}
			log = Logger.getLogger(this.getClass().getName());
			if (log.isDebugEnabled())
				log.debug(MSG_LOG4J_INIT_SUCCESS);
		} 
	}

	/**
	 * Keeps only the text before the first dot, e.g. "host1.example.com" becomes "host1". A name
	 * without a dot is kept whole.
	 */
	private void setLog4jEnv() throws UnknownHostException {
		InetAddress addr = InetAddress.getLocalHost();
		String hostname = addr.getHostName();
		int idx = -1;
		if ((idx = hostname.indexOf(AbstractCollector.DOT)) > -1) {
			hostname = hostname.substring(0, idx);
		}
		System.setProperty(HOST_NAME, hostname);
	}
	
	/**
	 * Returns the canonical OS string only if it appears in getCompatibleOS(). An unlisted
	 * platform maps to null, which matches no entry, so the IOException text ends in "null". An
	 * entry in getCompatibleOS() that is missing from OS can never match.
	 */
	protected String getOsName() throws IOException {
		boolean isIncompatible = true;
		String os = (String) OS.get(System.getProperty(OS_NAME));
		String[] compatible = getCompatibleOS();
		for (int i = 0; i < compatible.length; i++) {
			if (compatible[i].equals(os)) {
				isIncompatible = false;
				break;
			}
		}
		if (isIncompatible) throw new IOException(MSG_INCOMPATIBLE_OS + os);
		return os;
	}
	
	public int getReleaseNumber() {
	  return RELEASE;
	}
	
	public Vector getParameters() {
	  return new Vector();
	}
	
	/**
	 * Only configures logging when isNotInitialized is set; the messages it returns hold just the
	 * header row of each table.
	 */
	protected Message[] init() {
	    if (isNotInitialized) {
	  		initLog4j();
		}
	    if (log.isDebugEnabled()) {
	  	  log.debug(this.COLLECTOR_NAME + RELEASE_MSG + getReleaseNumber());
	  	  try {
	  	  log.debug(OS_MSG + System.getProperty("os.name"));
	  	  log.debug(HOSTNAME_MSG + InetAddress.getLocalHost().getHostName());
	  	  } catch(UnknownHostException e) {
	  		log.debug("Can't get hostname.");  
	  	  }
	    }
	    logMethodEntry(INIT_METHOD_NAME);
		Message[] message =  prepareReturnMessages();
		logMethodExit(INIT_METHOD_NAME);
		return message;
	}

	protected String readSimpleParameter(String paramName) throws LocalizedException {
		return readSimpleParameter(paramName, null);
	}
	
	/**
	 * Returns value when no non-blank parameter value exists. More than one value throws
	 * HCVHC0010E.
	 */
	protected String readSimpleParameter(String paramName, String value) throws LocalizedException {
		Vector param = readParameter(paramName, false, true);
		return param.isEmpty() ? value : (String) param.firstElement();
	}
	
	/**
	 * Edits the vector from getParameterValues() in place. Blank and null entries go first, then
	 * the rest are trimmed, e.g. [" a ", "", null] becomes ["a"]. With no values and necessary
	 * set, it throws HCVHC0008E. With several values and simple set, it throws HCVHC0010E.
	 * Otherwise the vector is returned, possibly empty.
	 */
	protected Vector readParameter(String paramName, boolean necessary, boolean simple) throws LocalizedException {
		Vector param = getParameterValues(paramName);
		removeNullOrEmptyValues(param);
		for (ListIterator it=param.listIterator(); it.hasNext();) {
			it.set(((String) it.next()).trim());
		}
		switch (param.size()) {
		case 0 : if (necessary) throw getLocalizedException(HCVHC0008E, paramName); break;
		case 1 : break;
		default : if (simple) throw getLocalizedException(HCVHC0010E, paramName); break;
		}
		return param;
	}
	
	/**
	 * Message i is named after table i, and its first data row is a String[] of column names in
	 * column order. For example, columns A and B give the row {"A","B"}. No tables gives an empty
	 * array.
	 */
	protected Message[] prepareReturnMessages() {
		Message[] returnMessages = null;
		CollectorTable[] tables = getTables();
		returnMessages = new Message[tables.length];
		String[] headers = null;
		Vector[] columns = new Vector[tables.length];
		for(int i=0, length=tables.length; i<length; i++) {
		  returnMessages[i] = new Message(tables[i].getTableName());
		  columns[i] = tables[i].getColumns();
		  headers = new String[columns[i].size()];
		  for(int j=0; j<columns[i].size(); j++)
			headers[j] = ((CollectorTable.Column) columns[i].elementAt(j)).getName();
		  returnMessages[i].getDataVector().addElement(headers);
		}
		return returnMessages;
    }
	
	/**
	 * A data vector of size 1 holds only the header, so a row of nulls with one slot per column is
	 * added. Index i must refer to the same table in theMessages and getTables(), which holds for
	 * arrays from prepareReturnMessages().
	 */
	protected Message[] formEmptyRunContext(Message[] theMessages) {
		Object[] row = null;
		CollectorTable[] tables = getTables();
		for (int i = 0; i < theMessages.length; i++) {
			if (theMessages[i].getDataVector().size()==1) {
				row = new Object[tables[i].getColumns().size()];
				theMessages[i].getDataVector().add(row);
			}
		}
		return theMessages;
	}
	
	/**
	 * Elements must be Strings, or the cast fails, and the list's iterator must support remove.
	 */
	protected void removeNullOrEmptyValues(List theValues) {
		String theValue;
		for (Iterator it = theValues.iterator(); it.hasNext();) {
			theValue = (String) it.next();
			if (theValue == null || theValue.trim().length() == 0) {
				it.remove();
			}
		}
	}

	/**
	 * The debug line reads e.g. "init() - starting execution"; pair it with logMethodExit() using
	 * the same name.
	 */
	protected void logMethodEntry(String aMethodName) {
		entry(this, aMethodName);
		if (log.isDebugEnabled())
			log.debug(aMethodName + DASH_MSG + MSG_START_EXEC);
	}

	protected void logMethodExit(String aMethodName) {
		exit(this, aMethodName);
		if (log.isDebugEnabled())
			log.debug(aMethodName + DASH_MSG + MSG_END_EXEC);
	}

	/**
	 * Writes the stack trace only at DEBUG level; any failure while printing is ignored.
	 */
	private void logException(Exception anException) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(sw);
			anException.printStackTrace(pw);
			if (log.isDebugEnabled())
			  log.debug(sw.toString());
			pw.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The text is formatted only when the pattern has a placeholder. The result is a single
	 * errorMessage of the form "Error ID: text". An ID missing from messages still logs an error
	 * with empty text, but returns null.
	 */
	private Message[] getErrorMessage(LocalizedException e) {
		Message[] message = null;
		String text = EMPTY;
		String aMessageID = e.getMessageKey();
		Object[] theParams = e.getMessageParameters();
		if (messages.containsKey(aMessageID)) {
			text = (String) messages.get(aMessageID);
			if (text.indexOf("{") != -1) {
				text = MessageFormat.format(text, theParams);
			}
			message = new Message[] { errorMessage(ERROR_MSG + aMessageID+":"+SPACE+text) };
		}
		log.error(MSG_EXECUTION_ERROR + aMessageID+SPACE+text);
		return message;
	
	}
	
	/**
	 * Logs the exception and its full stack trace at ERROR level; failures while printing the
	 * trace are ignored.
	 */
	protected void logException(Exception anException, String aMethodName) {
		stackTrace(anException, this, aMethodName);
		if (log.isEnabledFor(Priority.ERROR)) {
			log.error(EXCEPTION_MSG + anException);
			// log exception stack trace
			StringWriter sw = new StringWriter();
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(sw);
				anException.printStackTrace(pw);
				log.error(sw.toString());
				pw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The stack trace is logged only at DEBUG level. The result is null for IDs that have no
	 * pattern in messages.
	 */
	protected Message[] logError(LocalizedException e) {
		if (log.isDebugEnabled())
			logException(e);
		return getErrorMessage(e);
	}

	protected Message[] logError(Exception e) {
		if (log.isDebugEnabled())
			logException(e);
		// Wraps any other exception as HCVHC0000E with the collector name, the executeV2() label
		// and the exception class name, e.g. java.io.IOException, filling {0} to {2}.
		return getErrorMessage(getLocalizedException(HCVHC0000E, new Object[] { COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName() }));
	}
	
	/**
	 * Carries the pattern from messages, or empty text when none exists, together with the common
	 * catalog name and the parameters.
	 */
	private static LocalizedException getLocalizedException(String aMessageID, Object[] params) {
		String message = (String) messages.get(aMessageID);
		return new LocalizedException(aMessageID, COMMON_MESSAGE_CATALOG, (message != null ? message : EMPTY), params);
	}
	
	protected static LocalizedException getLocalizedException(String aMessageID) {
		return getLocalizedException(aMessageID, new Object[] { });
	}
	
	protected static LocalizedException getLocalizedException(String aMessageID, Object param) {
		return getLocalizedException(aMessageID, new Object[] { param });
	}
	
	protected static LocalizedException getLocalizedException(String aMessageID, Object param1, Object param2) {
		return getLocalizedException(aMessageID, new Object[] { param1, param2 });
	}
	
	protected static LocalizedException getLocalizedException(String aMessageID, Object param1, Object param2, Object param3) {
		return getLocalizedException(aMessageID, new Object[] { param1, param2, param3 });
	}

}
