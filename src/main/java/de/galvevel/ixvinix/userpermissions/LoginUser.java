package de.galvevel.ixvinix.userpermissions;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Returns the current logged on user and its current machine on Windows and Unix
 */
public class LoginUser {
    private final static String OS_NAME = System.getProperty("os.name");
    private static final String OS_NAME_LC = OS_NAME.toLowerCase();
    private static String userName = null;
    private static String system = null;
    private static boolean isInitialized = false;

    /**
     * Runs detection at most once per JVM. The flag is set before probing, so a failed probe is
     * not repeated and later calls see the same null values. Synchronized, so a concurrent first
     * call waits for the values.
     */
    private static synchronized void detect() throws Exception {
        if (!isInitialized) {                       // nur beim ersten Mal nötig
            isInitialized = true;
            // Windows is checked first. An OS name that matches none of the patterns leaves both
            // values null, which the getters report as unsupported.
            if (OS_NAME_LC.indexOf("win") >= 0)
                setWin();
            else if (OS_NAME_LC.indexOf("mac") >= 0 || OS_NAME_LC.indexOf("osx") >= 0 || OS_NAME_LC.indexOf("os x") >= 0 ||
                    OS_NAME_LC.indexOf("nux") >= 0 || OS_NAME_LC.indexOf("nix") >= 0 || OS_NAME_LC.indexOf("aix") >= 0
                    )
                setUnix();
        }
    }

    /**
     * Current logged on user
     */
    public static String getUserName() throws Exception {
        detect();
        if (userName == null)
            throw new IllegalStateException("Your OS " + OS_NAME + " is not supported");
        return userName;
    }

    /**
     * Current logged on system
     */
    public static String getSystem() throws Exception {
        detect();
        if (system == null)
            throw new IllegalStateException("Your OS " + OS_NAME + " is not supported");
        return system;
    }

    private static void setUnix() {
        system = execCmdReturnString("/bin/hostname");
        if ((system == null) || (system.trim().length() == 0))
            system = execCmdReturnString("/usr/bin/hostname");
        if (system != null) {
            system = system.trim();
            userName = execCmdReturnString("/usr/bin/logname");
            if ((userName == null) || (userName.trim().length() == 0))
                userName = execCmdReturnString("/usr/bin/whoami");
            if (userName != null) {
                userName = userName.trim();
            } else {
                // User and system stay null together, so getSystem fails whenever getUserName
                // would.
                system = null;
            }
        }
    }

    private static void setWin() {
        String result = execCmdReturnString("C:\\Windows\\System32\\whoami.exe");
        if (result != null) {
            String domainAndUser[] = result.trim().split("\\\\");
            if (domainAndUser.length == 2) {
                // whoami names the domain of a domain user, so the machine comes from COMPUTERNAME.
                system = System.getenv("COMPUTERNAME");
                userName = domainAndUser[1];
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.printf("Operating System = %s\n", OS_NAME);
        System.out.printf("userName = %s\n", getUserName());
        System.out.printf("system = %s\n", getSystem());
    }

    /**
     * Führt das übergebene Kommando aus und gibt die Ausgabe als String zurück.
     *
     * @param execCommand Kommando
     * @return Ausgabe des Kommandos
     */
    private static String execCmdReturnString(String execCommand) {
        try {
            Process proc = Runtime.getRuntime().exec(execCommand);
            if (proc.waitFor() == 0) {
                try (InputStream stream = proc.getInputStream();
                     Scanner s = new Scanner(stream).useDelimiter("\\A")) {
                    return s.hasNext() ? s.next() : "";
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
