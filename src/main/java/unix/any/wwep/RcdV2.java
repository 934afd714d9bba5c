package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

/* ---------------------------------------------------------------------
 * Description: The collector gathers information about rc systems 
 * 
 * -/etc/rc.d, /etc/init.d, /etc/rc*.d					(AIX)
 * 
 * -/etc/inittab      									(All)
 * 
 * -/etc/init.d, /etc/rc*.d									(Linux)
 * 
 * -/etc/rc*.d, /etc/init.d 								(Solaris)
 * 
 * -/sbin/rc*.d, /sbin/init.d, /etc/rc*.d					(HP-UX)
 *  

	 
 * Doc implementation result:
 * -------------------------
 * Gather info from all /etc/rc.d/*, /etc/rc*.d, /etc/init.d/* .
 * It also extracts all mounted filesystems from 'mount' command.
 
 */

public class RcdV2
extends InitdRcd
{
	/**
	 * Fixed text returned by getDescription().
	 */
	private static final String DESCRIPTION = "Description: The collector gathers information about rc systems";
	
		/*------------------------------------------------------------------------
		 *   Class variables                              
		 *----------------------------------------------------------------------*/
		static final String[] TABLE_NAMES = {"UNIX_WWEP_RC_DIR_V2", "UNIX_WWEP_RC_FILE_PERMS_V2",
			"UNIX_WWEP_RC_SKIPPED_V2", "UNIX_WWEP_RC_MSGS_V2"};
		
		/*------------------------------------------------------------------------
		 *   Public Method Declarations.                                               
		 * ----------------------------------------------------------------------*/
		/**
		 * Returns the release number of this collector. 
		 */
		public int getReleaseNumber()
		{
			return RELEASE;
		}


		/**
		 * Returns the description of this collector.
		 */
		public String getDescription()
		{
			return DESCRIPTION;
		}
		
		

		public String[] getCompatibleOS()
		{
			return COMPATIBLE_OS;
		}

		
		/**
		 * Same table layout as InitdV2 under RC table names. The order must match TABLE_DEFINITION
		 * and the TABLE_ID constants.
		 */
		public CollectorV2.CollectorTable[] getTables()
		{
			CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLE_NAMES.length];
			for (int i = 0; i < TABLE_NAMES.length; i++) 
			{
				tables[i] = new CollectorV2.CollectorTable(TABLE_NAMES[i]);
				for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
				{
					tables[i].addColumn(TABLE_DEFINITION[i][j]);
				}
			}

			return tables;
		}
		
		
		
		/* ------------------------------------------------------------------------
		 * Execute method.                                                          
		 * ----------------------------------------------------------------------*/
		public Message[] executeV2()
		{
			
			// init() must run before logging and parsing, because it sets up the execution context
			// that they use.
			Message[] messages = null;
			
			try
			{
	
				
				// Initialize and check execution context    
				messages = init();

				logMethodEntry(EXECUTE_METHOD_NAME);
				// JOB_RCD selects the rc.d job. This is the only line where RcdV2 differs in
				// behaviour from InitdV2.
				parseStart(messages, JOB_RCD, this.getClass().getName());
				
			}
			
			catch (LocalizedException locex)
			{
				// A LocalizedException becomes a single error message and skips
				// formEmptyRunContext.
				logException(locex,EXECUTE_METHOD_NAME);
				logMethodExit(EXECUTE_METHOD_NAME);
				return new Message[] {errorMessage(locex)};
			}
			catch (Exception ex)
			{
				return logError(ex);
			}
			
			 // Runs only on success, once parsing has filled messages.
			 messages = formEmptyRunContext(messages);
	
			logMethodExit(EXECUTE_METHOD_NAME);
			return messages;
	
		}
		
}
