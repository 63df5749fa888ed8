/*
 * Reads the class-file version from the first eight bytes of each listed class file, or of every
 * .class entry inside a listed .jar, and prints it. Version holds a major and minor number, orders
 * them, and maps a class-file version to a JDK release through a fixed table. printVersions walks
 * the file list, getVersion decodes the header bytes, and printVersion formats one line according
 * to the flags. main turns the command-line flags and file names into one printVersions call.
 */
package de.galvevel.ixvinix.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class reads out the version of java class files, also inside jar archives.
 * Additional it can print out the common used jdk version for such a classfile.<br>
 * This tool does not get fooled by incorrect jar manifest jdk versions.
 */
public class JavaVersionReader {
    /**
     * Value type for major.minor pairs: equals and hashCode use both numbers so instances can
     * serve as keys in VERSION_MAP, and compareTo orders by major first, then minor.
     */
    private static final class Version implements Comparable<Version> {
        /**
         * Both numbers are -1, so UNKNOWN sorts below every version read from a real header; only
         * this instance prints as UNKNOWN VERSION.
         */
        public final static Version UNKNOWN = new Version(-1, -1);

        /**
         * Keys are class-file versions, values the matching JDK release; for example 52.0 maps to
         * 8.0 and 45.3 to 1.1. Versions not listed here map to UNKNOWN.
         */
        private final static Map<Version, Version> VERSION_MAP = new HashMap<Version, Version>() {{
            put(new Version(45, 0), new Version(1, 0));
            put(new Version(45, 3), new Version(1, 1));
            put(new Version(46, 0), new Version(1, 2));
            put(new Version(47, 0), new Version(1, 3));
            put(new Version(48, 0), new Version(1, 4));
            put(new Version(49, 0), new Version(5, 0));
            put(new Version(50, 0), new Version(6, 0));
            put(new Version(51, 0), new Version(7, 0));
            put(new Version(52, 0), new Version(8, 0));
            put(new Version(53, 0), new Version(9, 0));
            put(new Version(54, 0), new Version(10, 0));
            put(new Version(55, 0), new Version(11, 0));
            put(new Version(56, 0), new Version(12, 0));
            put(new Version(57, 0), new Version(13, 0));
            put(new Version(58, 0), new Version(14, 0));
            put(new Version(59, 0), new Version(15, 0));
            put(new Version(60, 0), new Version(16, 0));
            put(new Version(61, 0), new Version(17, 0));
            put(new Version(62, 0), new Version(18, 0));
            put(new Version(63, 0), new Version(19, 0));
            put(new Version(64, 0), new Version(20, 0));
        }};

        private int majorVersion;
        private int minorVersion;

        public Version(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        @Override
        public String toString() {
            // Identity check, so a separately built Version(-1, -1) would print as -1.-1 rather
            // than as unknown.
            if (this == UNKNOWN)
                return "UNKNOWN VERSION";
            return majorVersion + "." + minorVersion;
        }

        public Version getJdkVersion() {
            // Looked up by value equality; any pair missing from the table, UNKNOWN included,
            // yields UNKNOWN.
            Version jdkVersion = VERSION_MAP.get(this);
            if (jdkVersion == null)
                jdkVersion = UNKNOWN;
            return jdkVersion;
        }

        @Override
        public int hashCode() {
            // Consistent with equals; for example 52.0 hashes to 52 * 31 + 0 = 1612.
            return majorVersion * 31 + minorVersion;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Version other = (Version) obj;
            return majorVersion == other.majorVersion &&
                    minorVersion == other.minorVersion;
        }

        @Override
        public int compareTo(Version other) {
            if (majorVersion == other.majorVersion) {
                // For example 52.0 against 55.0 returns -3, so 52.0 sorts first.
                return minorVersion - other.minorVersion;
            }
            return majorVersion - other.majorVersion;
        }
    }


    /**
     * Every java class must start with this magic number
     */
    private static final byte[] MAGIC_NUMBER = new byte[]{(byte) 0xca, (byte) 0xfe, (byte) 0xba, (byte) 0xbe};

    /**
     * Paths as given on the command line; a name ending in .jar is read as an archive, anything
     * else as a single class file.
     */
    private List<String> fileList;

    public JavaVersionReader(List<String> fileList) {
        this.fileList = fileList;
    }

    /**
     * Prints out the version of every class file in the file list.<br>
     * If the file is an archive all class files in it will be processed.
     *
     * @param showClassFileVersion print out the classfile version if true
     * @param showJDKVersion       print out the jdk version if true
     * @param showVersionSummary   print out only the highest version of every archive if true otherwise print the version of every class file
     * @param showClassFileName    print out the file name if true
     */
    public void printVersions(boolean showClassFileVersion, boolean showJDKVersion,
                              boolean showVersionSummary, boolean showClassFileName) throws IOException {
        for (String fileName : fileList) {
            // Reset for each listed file, so the summary gives one highest version per archive.
            Version highest = null;
            try (FileInputStream fis = new FileInputStream(fileName)) {
                Version version = Version.UNKNOWN;
                // Only the .jar suffix marks an archive; the check is case-sensitive, so a file
                // named X.JAR is read as a plain class file.
                if (fileName.endsWith(".jar")) {
                    try (ZipInputStream zis = new ZipInputStream(fis)) {
                        ZipEntry entry;
                        while ((entry = zis.getNextEntry()) != null) {
                            String name = entry.getName();
                            // Non-class entries such as resources or the manifest are skipped
                            // without output.
                            if (name != null && name.endsWith(".class")) {      // only for classfiles
                                byte[] ba = new byte[8];
                                zis.read(ba);
                                // The rest of the entry is skipped; only the header bytes are
                                // needed.
                                zis.closeEntry();
                                version = getVersion(ba);
                                if (showVersionSummary) {           // show highest version found
                                    // Keeps the greater version, so 55.0 replaces 52.0 but not the
                                    // reverse; an entry with a bad header gives UNKNOWN, which any
                                    // real version then replaces.
                                    if (highest == null ||
                                            highest.compareTo(version) < 0) {
                                        highest = version;
                                    }
                                } else {                            // show version for every classfile
                                    printVersion(version, name, showClassFileName, showClassFileVersion, showJDKVersion);
                                }
                            }
                        }
                    }
                    // Printed once after the last entry, with the archive's path instead of an
                    // entry name.
                    if (showVersionSummary) {               // show highest version found
                        printVersion(highest, fileName, showClassFileName, showClassFileVersion, showJDKVersion);
                    }
                } else {                                    // a plain class file
                    byte[] ba = new byte[8];
                    fis.read(ba);
                    version = getVersion(ba);
                    printVersion(version, fileName, showClassFileName, showClassFileVersion, showJDKVersion);
                }
            }
        }
    }

    private void printVersion(Version version, String fileName, boolean showClassFileName,
                              boolean showClassFileVersion, boolean showJDKVersion) {
        Version jdkVersion = null;
        // With the name flag the line starts with the path followed by a colon and a space.
        String name = showClassFileName ? fileName + ": " : "";
        String output;
        if (showJDKVersion) {                           // show jdk version
            jdkVersion = version.getJdkVersion();
            if (showClassFileVersion) {                 // show file and jdk version
                // For example a header giving 52.0 prints as 52.0 (8.0), preceded by the name when
                // requested.
                output = name + version + " (" + jdkVersion + ")";
            } else {                                    // only jdk version
                output = name + jdkVersion;
            }
        } else {                                        // only file version
            output = name + version;
        }
        System.out.println(output);
    }

    private Version getVersion(byte[] ba) {
        // Eight bytes are needed: four magic bytes, then two for the minor and two for the major
        // version.
        if (ba.length < 8)
            return Version.UNKNOWN;
        // Any mismatch with the magic number marks the bytes as not a class file and gives
        // UNKNOWN.
        for (int i = 0; i < MAGIC_NUMBER.length; i++) {
            if (MAGIC_NUMBER[i] != ba[i])
                return Version.UNKNOWN;
        }
        int majorVersion = (ba[6] & 0xFF00) + (ba[7] & 0xFF);
        int minorVersion = (ba[4] & 0xFF00) + (ba[5] & 0xFF);
        return new Version(majorVersion, minorVersion);
    }


    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("Usage: JavaVersionReader <options> <file-list>");
            System.out.println("Where file list can contain class-files and / or jar-files.");
            System.out.println("Options are:");
            System.out.println("-c - show class version (default)");
            System.out.println("-j - show jdk version");
            System.out.println("-n - show class file name");
            System.out.println("-s - show highest version found (jar archives only)");
            System.exit(0);
        }
        List<String> fileList = new ArrayList<String>();
        boolean showClassFileVersion = false;
        boolean showJDKVersion = false;
        boolean showVersionSummary = false;
        boolean showClassFileName = false;

        // Analyse parameters
        for (int i = 0; i < args.length; i++) {
            // Flags may appear in any order and between file names; every other argument,
            // including unknown options, is added as a file path.
            if (args[i].equals("-c")) {
                showClassFileVersion = true;
            } else if (args[i].equals("-j")) {
                showJDKVersion = true;
            } else if (args[i].equals("-n")) {
                showClassFileName = true;
            } else if (args[i].equals("-s")) {
                showVersionSummary = true;
            } else {
                fileList.add(args[i]);
            }
        }
        if (!showClassFileVersion && !showJDKVersion)   // no flag are set - use default
            showClassFileName = true;

        JavaVersionReader versionReader = new JavaVersionReader(fileList);
        // -s changes only .jar inputs; a plain class file still prints its own version.
        versionReader.printVersions(showClassFileVersion, showJDKVersion, showVersionSummary, showClassFileName);
    }
}
