package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**  ------------------------------------------------------------------------
 * <p> FILE - MountedFS.JAVA 
 * 
 * Responsibilities:
 * -----------------
 *  1) Gathers mounted shared directories and other data;   
 * 
 * Implementation:
 * -----------------
 *     for 1) from 'mount' to HashMap, key { filesystem type } : value { list of mount points }
 *  
 */
public class MountedFS extends InitdRcd 
{
	
	
	// constants for 'mount' command for OS Linux, AIX 
	private static final String CMD_MOUNT = "mount";
	/**
	 * Keywords of the Linux mount output line "<source> on <mount point> type <fs type> (...)".
	 */
	private static final String KW_TYPE = "type";
	private static final String KW_ON = "on";
	private static final String KW_MNT = ":/";
	
	// constants for 'mount' command for AIX (field)
	private static final int ID_AIX_NODE = 0; // mounted from (in NFS)
	private static final int ID_AIX_MNT = 1; // mounted from
	private static final int ID_AIX_MNT_O = 2 ; // mounted over
	private static final int ID_AIX_VFS = 3; // type
	
	// constants for 'mount' command for SunOS (field)
	private static final int ID_SUN_MNT = 2; // mounted from (in NFS)
	private static final int ID_SUN_MNT_O = 0; // mounted over
	private static final int ID_SUN_MNT_OPT = 3;
	
	// constants for 'mount' command for SunOS (keywords)
	private static final String SUN_KW_REMOTE = "remote/";
	/**
	 * SunOS and HP-UX entries are all filed under this single key, rather than under their real
	 * filesystem type.
	 */
	private static final String SUN_TYPE_FS = "remote";
	
	// constants for 'mount' command for HPUX (field)
	private static final int ID_HPUX_MNT = 2; // mounted from (in NFS)
	private static final int ID_HPUX_MNT_O = 0; // mounted over
	private static final int ID_HPUX_MNT_OPT = 3;
	private static final String HPUX_KW_REMOTE = ":/";
	private static final String HPUX_TYPE_FS = "remote";
	
	
	
	/**
	 * Maps filesystem type to an ArrayList of mount-point strings. It is filled by initMount() and
	 * read by isRemoteSysObject().
	 */
	private HashMap mapFS = new HashMap();
	
	public MountedFS()
	{
		
	}
	
	
	/**
	 * This method puts list FS to HashMap
	 * @throws LocalizedException
	 */
	public void initMount()
	throws LocalizedException
	{
		logDebug("MOUNT-FS::init::start");
		// Picks the parser by the JVM's os.name. Any other OS leaves the map empty, so every path
		// is then treated as not remote.
		String osName = System.getProperty("os.name");
		if ( osName.equalsIgnoreCase("Linux") )
		{
			Iterator iterCmd = runShCommand(CMD_MOUNT);
			while ( iterCmd.hasNext() )
			{
				String strCmd = iterCmd.next().toString().trim();
				// Whole-line comments are skipped, and anything after an inline '#' is cut off
				// before parsing.
				if ( strCmd.startsWith("#") )
					continue;
				if ( strCmd.indexOf("#") > -1 )
				{
					strCmd = strCmd.substring( 0, strCmd.indexOf("#") );
				}
				logDebug("MOUNT-FS::initMount()::string::" + strCmd);
				// Lines with no '/' carry no path and are ignored.
				if ( strCmd.indexOf("/") != -1 )
				{
					// it is remote fs name
					initMapLinux(strCmd);
				}
	
			}
		}
		else if ( osName.equalsIgnoreCase("AIX") )
		{
			Iterator iterCmd = runShCommand(CMD_MOUNT);
			while ( iterCmd.hasNext() )
			{
				String strCmd = iterCmd.next().toString().trim();
				if ( strCmd.startsWith("#") )
					continue;
				if ( strCmd.indexOf("#") > -1 )
				{
					strCmd = strCmd.substring( 0, strCmd.indexOf("#") );
				}
				logDebug("MOUNT-FS::initMount()::string::" + strCmd);
				if ( strCmd.indexOf("/") != -1 ) // - NFS
				{
					// it is remote fs name
					initMapAix(strCmd);
				}
	
			}
			
		}
		else if ( osName.equalsIgnoreCase("SunOS") )
		{
			Iterator iterCmd = runShCommand(CMD_MOUNT);
			while ( iterCmd.hasNext() )
			{
				String strCmd = iterCmd.next().toString().trim();
				if ( strCmd.startsWith("#") )
					continue;
				if ( strCmd.indexOf("#") > -1 )
				{
					strCmd = strCmd.substring( 0, strCmd.indexOf("#") );
				}
				logDebug("MOUNT-FS::initMount()::string::" + strCmd);
				// On SunOS, only lines containing "remote/" are treated as remote mounts.
				if ( strCmd.indexOf("/") != -1 && strCmd.indexOf(SUN_KW_REMOTE) != -1 ) 
				{
					// it is remote fs name
					initMapSunOS(strCmd);
				}
	
			}
			
		}
		else if ( osName.equalsIgnoreCase("HP-UX") )
		{
			Iterator iterCmd = runShCommand(CMD_MOUNT);
			while ( iterCmd.hasNext() )
			{
				String strCmd = iterCmd.next().toString().trim();
				if ( strCmd.startsWith("#") )
					continue;
				if ( strCmd.indexOf("#") > -1 )
				{
					strCmd = strCmd.substring( 0, strCmd.indexOf("#") );
				}
				logDebug("MOUNT-FS::initMount()::string::" + strCmd);
				// On HP-UX, only lines with a "host:/path" source are treated as remote mounts.
				if ( strCmd.indexOf("/") != -1 && strCmd.indexOf(HPUX_KW_REMOTE) != -1 ) 
				{
					// it is remote fs name
					initMapHPUX(strCmd);
				}
	
			}
			
		}
		else
			logDebug("MOUNT-FS::initMount()::OS_NAME has not been recognized.");
		
        logDebug("MOUNT-FS::init::finish");
	}
	
	/**
	 * For Linux
	 * @param mountStr
	 */
	private void initMapLinux(String mountStr)
	{
		String mounted = null;
		String mountedOver = null;
		String typeFS = null;
		
		StringBuffer buffer = new StringBuffer();
		// A small state machine: first collect the source up to "on", then the mount point up to
		// "type", then take one token as the type. Because tokens are joined with spaces, paths
		// that contain spaces survive.
		boolean keyM = true;
		boolean keyMO = false;
		boolean keyType = false;
		
		StringTokenizer tokenizer = new StringTokenizer(mountStr); 
		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken().trim();
			if ( token.equalsIgnoreCase(KW_ON) && keyM )
			{
				keyM = false;
				mounted = buffer.toString().trim();
				// only remote filesystems have a mount point collected
				if(mounted.indexOf(KW_MNT)!=-1)
					keyMO = true;
				buffer = new StringBuffer();
			}
			else if( keyM )
				buffer.append(token).append(" ");
			else if ( token.equalsIgnoreCase(KW_TYPE) && keyMO )
			{
				keyMO = false;
				keyType = true;
				mountedOver = buffer.toString().trim();
				buffer = new StringBuffer();
			}
			else if( keyMO )
				buffer.append(token).append(" ");
			else if ( keyType )
			{
				typeFS = token;
				keyType = false;
				break;
			}
		}
		
		//Map
		if ( mountedOver!=null && typeFS!=null )
		{
			logDebug("MOUNT-FS::initMapLinux()::");
			logDebug("MOUNT-FS::mounted::" + mounted);
			logDebug("MOUNT-FS::mountedOver::" + mountedOver);
			logDebug("MOUNT-FS::typeFS::" + typeFS);
			// Appends to the list for this type, creating the list on first use. Duplicate mount
			// points are kept.
			ArrayList listFS = (ArrayList)mapFS.get(typeFS);
			if ( listFS == null )
			{
				listFS = new ArrayList();
				listFS.add(mountedOver);
				mapFS.put(typeFS, listFS);
			}
			else
				listFS.add(mountedOver);
		}
	}
	
	/**
	 * For AIX
	 * @param mountStr
	 */
	private void initMapAix(String mountStr)
	{
		String mounted = null;
		String mountedOver = null;
		String typeFS = null;
		
		
		// begin get fs 
		int indTok = 0;
		StringTokenizer tokenizer = new StringTokenizer(mountStr);
		logDebug("MountedFS::initMapAIX::m-str::" + mountStr);
		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken().trim();
			logDebug("MountedFS::initMapAIX::token::" + token);
			logDebug("MountedFS::initMapAIX::indTok::" + indTok);
			// A path in the first field means a local filesystem, so the whole line is dropped.
			if ( token.startsWith("/") && indTok==ID_AIX_NODE )
			{
				return; // for local FS
			}
			else if( indTok==ID_AIX_NODE )
			{
				logDebug("MountedFS::initMapAIX::nfs_srv::" + token);
			}
			else if ( indTok==ID_AIX_MNT )
			{
				mounted = token;				
			}
			else if( indTok==ID_AIX_MNT_O )
			{
				mountedOver = token;
			}
			else if ( indTok==ID_AIX_VFS )
			{
				typeFS = token;			
				break;
			}
			
			// Counts the fields consumed. The loop stops once the VFS field (index 3) has been
			// read.
			indTok++;
		}
		//Map
		if ( mountedOver!=null && typeFS!=null )
		{
			logDebug("MOUNT-FS::initMapAix()::");
			logDebug("MOUNT-FS::mounted::" + mounted);
			logDebug("MOUNT-FS::mountedOver::" + mountedOver);
			logDebug("MOUNT-FS::typeFS::" + typeFS);
			ArrayList listFS = (ArrayList)mapFS.get(typeFS);
			if ( listFS == null )
			{
				listFS = new ArrayList();
				listFS.add(mountedOver);
				mapFS.put(typeFS, listFS);
			}
			else
				listFS.add(mountedOver);

		}
	
	}
	
	/**
	 * For SunOS
	 * @param mountStr
	 */
	private void initMapSunOS(String mountStr)
	{
		String mounted = null;
		String mountedOver = null;
		// The type is preset, so the null check below depends only on a mount point having been
		// found.
		String typeFS = SUN_TYPE_FS;
		int indTok = 0;
		StringTokenizer tokenizer = new StringTokenizer(mountStr);
		logDebug("MountedFS::initMapSunOS::m-str::" + mountStr);
		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken().trim();
			logDebug("MountedFS::initMapSunOS::token::" + token);
			logDebug("MountedFS::initMapSunOS::indTok::" + indTok);
			
			 if ( indTok==ID_SUN_MNT_O )
			{
				mountedOver = token;
			}
			else if( indTok==ID_SUN_MNT )
			{
				mounted = token;
			}
			else if( indTok==ID_SUN_MNT_OPT )
			{
				logDebug("MountedFS::initMapSunOS::MNT_OPTs::" + token);
			}
			else if ( indTok > ID_SUN_MNT_OPT )
				break;
			
			indTok++;
		}
		//Map
		if ( mountedOver!=null && typeFS!=null )
		{
			logDebug("MOUNT-FS::initMapSunOS()::");
			logDebug("MOUNT-FS::mounted::" + mounted);
			logDebug("MOUNT-FS::mountedOver::" + mountedOver);
			logDebug("MOUNT-FS::typeFS::" + typeFS);
			ArrayList listFS = (ArrayList)mapFS.get(typeFS);
			if ( listFS == null )
			{
				listFS = new ArrayList();
				listFS.add(mountedOver);
				mapFS.put(typeFS, listFS);
			}
			else
				listFS.add(mountedOver);

		}
	
	}
	
	/**
	 * For HP-UX
	 * @param mountStr
	 */
	private void initMapHPUX(String mountStr)
	{
		String mounted = null;
		String mountedOver = null;
		String typeFS = HPUX_TYPE_FS;
		int indTok = 0;
		StringTokenizer tokenizer = new StringTokenizer(mountStr);
		logDebug("MountedFS::initMapHPUX::m-str::" + mountStr);
		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken().trim();
			logDebug("MountedFS::initMapHPUX::token::" + token);
			logDebug("MountedFS::initMapHPUX::indTok::" + indTok);
			
			 if ( indTok==ID_HPUX_MNT_O )
			{
				mountedOver = token;
			}
			else if( indTok==ID_HPUX_MNT )
			{
				mounted = token;
			}
			else if( indTok==ID_HPUX_MNT_OPT )
			{
				logDebug("MountedFS::initMapHPUX::MNT_OPTs::" + token);
			}
			else if ( indTok > ID_HPUX_MNT_OPT )
				break;
			
			indTok++;
		}
		//Map
		if ( mountedOver!=null && typeFS!=null )
		{
			logDebug("MOUNT-FS::initHPUX()::");
			logDebug("MOUNT-FS::mounted::" + mounted);
			logDebug("MOUNT-FS::mountedOver::" + mountedOver);
			logDebug("MOUNT-FS::typeFS::" + typeFS);
			ArrayList listFS = (ArrayList)mapFS.get(typeFS);
			if ( listFS == null )
			{
				listFS = new ArrayList();
				listFS.add(mountedOver);
				mapFS.put(typeFS, listFS);
			}
			else
				listFS.add(mountedOver);
		
		}
	}
	
	
	// public methods 
	
	/**
	 * This method returns map
	 */
	public HashMap getMapNFS()
	{
		return this.mapFS;
	}
	
	/**
	 * This method checks whether the object is remote or not.
	 */
	public boolean isRemoteSysObject(String soPath)
	{
		
		// A single trailing '/' is removed, so "/mnt/x/" is compared as "/mnt/x".
		if ( soPath.lastIndexOf("/") == soPath.length()-1 )
			soPath = soPath.substring(0, soPath.length()-1);
		
		Iterator iterK = mapFS.keySet().iterator();
		while ( iterK.hasNext() )
		{
			String keyMO = iterK.next().toString();
			Iterator iterMO = ( (ArrayList)mapFS.get(keyMO) ).iterator();
			while ( iterMO.hasNext() )
			{
				String pathMO = iterMO.next().toString().trim();
				// A path counts as remote only if it lies under a mount point, past a '/' after it.
				// A path equal to the mount point itself does not count.
				if ( soPath.startsWith(pathMO) && !soPath.equals(pathMO) && ( pathMO.endsWith("/") || soPath.charAt(pathMO.length()) == '/' ) )
				{
					// System object is remote 
					return true;
				}
			}
		}
		
		
		return false;
	}
	
	
	/**
	 * Not used; this class is a helper, not a collector
	 */
	public Message[] executeV2() 
	{
		// Returns null and produces no messages; callers must not treat this as an error list.
		return null;
	}



public CollectorV2.CollectorTable[] getTables()
{
	// Declares no tables.
	return null;
}
	
	
}
