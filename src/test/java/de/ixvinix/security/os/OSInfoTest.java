/*
 * Checks OSInfo's OS detection by swapping the os.name system property, building a fresh OSInfo
 * and turning its five family checks into a letter string, so one assertion covers every flag. The
 * check on the running machine expects Linux. Names whose user lookup needs classes not available
 * there are expected to throw.
 */
package de.ixvinix.security.os;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;

class OSInfoTest {

    /**
     * Builds one letter per true check, in the order W, M, L, U, S; for example "Mac OS X" gives
     * "M". The finally block puts the saved os.name back even when the constructor throws, so
     * later tests see the real value.
     */
    static String flags(String osName) throws Exception {
        String saved = System.getProperty("os.name");
        try {
            System.setProperty("os.name", osName);
            OSInfo os = new OSInfo();
            return "" + (os.isWindows() ? "W" : "") + (os.isMac() ? "M" : "") + (os.isLinux() ? "L" : "")
                    + (os.isUnix() ? "U" : "") + (os.isSolaris() ? "S" : "");
        } finally {
            System.setProperty("os.name", saved);
        }
    }

    /**
     * Runs flags expecting an IxvinixException and returns only its error ID for comparison.
     */
    static IxvinixErrorID error(String osName) {
        return assertThrows(IxvinixException.class, () -> flags(osName)).getIxvinixError().getIxvinixErrorID();
    }

    @Test
    void readsUserAndHostOnLinux() throws Exception {
        OSInfo os = new OSInfo();
        assertEquals(System.getProperty("user.name"), os.getUserName());
        assertEquals(InetAddress.getLocalHost().getHostName(), os.getSystem());
        assertEquals("L", flags(System.getProperty("os.name")));
    }

    @Test
    void tellsOsFamiliesByName() throws Exception {
        assertEquals("M", flags("Mac OS X"));
        assertEquals("U", flags("AIX"));
        assertEquals("U", flags("Unix"));
        // Windows and Solaris read the user through their own JDK classes, missing on Linux
        assertEquals(IxvinixErrorID.ERR_CANNOT_RETRIEVE_USER, error("Windows 11"));
        assertEquals(IxvinixErrorID.ERR_CANNOT_RETRIEVE_USER, error("SunOS"));
        assertEquals(IxvinixErrorID.ERR_UNSUPPORTED_OS, error("Plan 9"));
    }
}
