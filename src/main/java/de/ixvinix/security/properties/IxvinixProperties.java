package de.ixvinix.security.properties;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a ixvinix properties file and copies every entry into the JVM system properties.
 */
public class IxvinixProperties {
	
	/**
	 * Load the properties file.
	 * 
	 * @param propertyFilename			Name of the properties file
	 * @return					Instance to the properties file
	 * @throws IxvinixException
	 */
	private static Properties loadPopertyFile(String propertyFilename) throws IxvinixException {
		Properties prop = new Properties();
		try (FileInputStream fis = new FileInputStream(propertyFilename);){
			prop.load(fis);
		} catch (FileNotFoundException e) {
			// A missing file gets its own error ID so that loadIxvinixProperties can report it
			// as false instead of failing. Every other read error stays an exception.
			throw new IxvinixException(IxvinixErrorID.ERR_PROPERTY_FILE_NOT_FOUND, "security", "Ixvinix Properties", "loadPopertyFile", e);
		} catch (IOException e) {
			throw new IxvinixException(IxvinixErrorID.ERR_DURING_READ_FROM_FILE, "security", "Ixvinix Properties", "loadPopertyFile", e);
		}
		return prop;
	}

	/**
	 * Set the system property.
	 * 
	 * "trustStore", "trustStorePassword", "keyStore" and "keyStorePassword" are mapped to the corresponding
	 * "javax.net.ssl.*" system properties, so they can be configured in the Ixvinix properties file.
	 * If the property value is <code>null</code> or empty, the system property is removed.
	 * 
	 * @param propertyName	the name of the property
	 * @param propertyValue	the new value of the property
	 */
	public static void setProperty(String propertyName, String propertyValue) {
		// Aliases match case-insensitively. Any other name is used unchanged as the system
		// property key.
		if ("trustStore".equalsIgnoreCase(propertyName)) {
			propertyName = "javax.net.ssl.trustStore";
		} else if ("trustStorePassword".equalsIgnoreCase(propertyName)) {
			propertyName = "javax.net.ssl.trustStorePassword";
		} else if ("keyStore".equalsIgnoreCase(propertyName)) {
			propertyName = "javax.net.ssl.keyStore";
		} else if ("keyStorePassword".equalsIgnoreCase(propertyName)) {
			propertyName = "javax.net.ssl.keyStorePassword";
		}
		// System.setProperty rejects a null value, so clearing goes through the Properties view
		// instead. Removing a key that was never set does nothing.
		if (propertyValue == null || propertyValue.length() == 0) {
			//	if the value is null or empty, the system property is removed
			Properties properties = System.getProperties();
			properties.remove(propertyName);
		} else {
			System.setProperty(propertyName, propertyValue);
		}
	}

	/**
	 * Replaces system variables with resolving dynamically the variables in the property file.
	 * 
	 * E.g. <code>javax.net.ssl.trustStore=${user.home}/myproject/.truststore</code> will be <code>javax.net.ssl.trustStore=/home/mydir/myproject/.truststore</code>
	 * 
	 * @param properties the properties file instance
	 */
	private static void replaceProperty(Properties properties) {
		// Every key in the file becomes a system property, not only the aliased ones. An empty
		// value removes that system property.
		for (String key : properties.stringPropertyNames()) {
			String property = properties.getProperty(key);
			if (property != null) {
				StringBuffer sb = new StringBuffer();
				// Placeholders resolve against system properties only. A key from the same file is
				// visible only if it was processed earlier, and stringPropertyNames gives no
				// order.
				Pattern pattern = Pattern.compile("\\$\\{(.+?)\\}");
				Matcher matcher = pattern.matcher(property);
				while(matcher.find()) {
					String keyLookup = matcher.group(1);
					String val = System.getProperty(keyLookup);
					// An unknown placeholder is not replaced. appendTail, or the next
					// appendReplacement, copies it through literally.
					if(val != null) {
						// quoteReplacement keeps dollar signs and backslashes in values, such as
						// Windows paths, from being read as group references.
						matcher.appendReplacement(sb, Matcher.quoteReplacement(val));
					}
				}
				matcher.appendTail(sb);
				setProperty(key, sb.toString());
			}
		}
	}

	/**
	 * Load, a by <code>propertyFilename</code> defined, properties file.<br>
	 * If the filename is null, the method will load the property file under $HOME/.ixvinix/ixvinix.properties.
	 * 
	 * @param propertyFilename		The filename to be loaded. If null, then the property file under $HOME/.ixvinix/ixvinix.properties
	 * @return 						true if the property file is loaded, false if it was not found
	 * @throws IxvinixException
	 */
	public static boolean loadIxvinixProperties(String propertyFilename) throws IxvinixException {
		String userHome = System.getProperty("user.home");
		// The default is <user.home>/.ixvinix/ixvinix.properties. An explicit name is used as
		// given, and a relative name resolves against the working directory.
		String effectivePropertyFilename = userHome + "/.ixvinix/ixvinix.properties";
		if(propertyFilename != null) {
			effectivePropertyFilename = propertyFilename;
		}
		try {
			Properties prop = loadPopertyFile(effectivePropertyFilename);
			replaceProperty(prop);
			return true;
		} catch (IxvinixException e) {
			if(e.getIxvinixError().getIxvinixErrorID() == IxvinixErrorID.ERR_PROPERTY_FILE_NOT_FOUND) {
				return false;
			} else {
				throw e;
			}
		}
	}
	
}
