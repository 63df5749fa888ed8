package de.ixvinix.security.os;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * Class that provides information about current OS, like username und domain name
 * of user / OS.
 *
 */
public class OSInfo {
	private static final String WINDOWS_NT_SYSTEM_CLASS = "com.sun.security.auth.module.NTSystem";
	private static final String UNIX_SYSTEM_CLASS = "com.sun.security.auth.module.UnixSystem";
	private static final String SOLARIS_SYSTEM_CLASS = "com.sun.security.auth.module.SolarisSystem";
	
	private final String osName;
	private String userName;
	private String system;
	
	/**
	 * Determines the lower case OS name, the user name and the system name.
	 * 
	 */
	public OSInfo() throws IxvinixException {
		osName = System.getProperty("os.name").toLowerCase();
		userName = retrieveUser();
		system = retrieveSystem();
	}
	
	/**
	 * Tells if the OS is any kind of Windows.
	 * 
	 * @return True / False
	 */
	public boolean isWindows() {
		return (osName.contains("win"));
	}

	/**
	 * Tells if the OS is any kind of Mac.
	 * 
	 * @return True / False
	 */
	public boolean isMac() {
		return (osName.contains("mac") || osName.contains("osx") || osName.contains("os x"));
	}
	
	/**
	 * Tells if the OS is any kind of Linux.
	 * 
	 * @return True / False
	 */
	public boolean isLinux() {
		return (osName.contains("nux"));
	}
	
	/**
	 * Tells if the OS is any kind of Unix / AIX.
	 * 
	 * @return True / False
	 */
	public boolean isUnix() {
		return (osName.contains("nix") || osName.contains("aix"));
	}
	
	/**
	 * Tells if the OS is Mac, Linux, or any kind of UNIX
	 * 
	 * @return True / False
	 */
	private boolean isAnyUnix() {
		return (isMac() || isLinux() || isUnix());
	}
		
	/**
	 * Tells if the OS is any kind of Solaris.
	 * 
	 * @return True / False
	 */
	public boolean isSolaris() {
		return (osName.contains("sunos") || osName.contains("solaris"));
	}
	
	/**
	 * Returns the name of the current OS user.
	 * 
	 * @return String with user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the domain of the current Windows system, the host name of a
	 * Posix system, or simply 'Solaris'.
	 * 
	 * @return String with system name
	 */
	public String getSystem() {
		return system;
	}
	
	/**
	 * Probably the most difficult thing. Retrieves the system name
	 * by accessing OS specific information.
	 */
	
	private String retrieveSystem() throws IxvinixException {
		if (isWindows()) {
			try {
				return (invokeMethodOnClassReturnString("getDomain", WINDOWS_NT_SYSTEM_CLASS));
			}
			catch (ReflectiveOperationException e) {
				throw new IxvinixException(IxvinixErrorID.ERR_CANNOT_RETRIEVE_DOMAIN, "security", "Get User","retrieveSystem", e);
			}
		}
		if (isAnyUnix()) {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				throw new IxvinixException(IxvinixErrorID.ERR_CANNOT_RETRIEVE_HOSTNAME, "security", "Get User","retrieveSystem", e);
			}
		}
		else if (isSolaris()) {
			return "Solaris";
		}
		throw new IllegalStateException("Your OS " + osName + " is not supported :'-(");
	}
	
	private String retrieveUser() throws IxvinixException {
		String systemClass = null; 
		String getNameMethod = null;
		
		if (isWindows()) {
			systemClass = WINDOWS_NT_SYSTEM_CLASS;
			getNameMethod = "getName";
		}
		else if (isAnyUnix()) {
			systemClass = UNIX_SYSTEM_CLASS;
			getNameMethod = "getUsername";
		}
		else if (isSolaris()) {
			systemClass =  SOLARIS_SYSTEM_CLASS;
			getNameMethod = "getUsername";
		}
		else {
			throw new IxvinixException(IxvinixErrorID.ERR_UNSUPPORTED_OS, "security", "Get User","retrieveUser (OS=" + osName + ")");
		}
		
		try {
			String name = invokeMethodOnClassReturnString(getNameMethod, systemClass);
			// Windows user names are normalised to lower case
			if (name != null && isWindows()) {
				name = name.toLowerCase();
			}
			return name;
		}
		catch (ReflectiveOperationException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_CANNOT_RETRIEVE_USER, "security", "Get User","retrieveUser", e);
		}
	}
	
	private String invokeMethodOnClassReturnString(String methodName, String className) throws ReflectiveOperationException {
		Class<?> systemClass = Class.forName(className);
		Method method = systemClass.getDeclaredMethod(methodName);
		Object instance = systemClass.getDeclaredConstructor().newInstance();
		return (String) method.invoke(instance);
	}
}
