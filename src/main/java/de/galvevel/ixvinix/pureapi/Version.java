/*
 * Prints the title, version and vendor read from the jar manifest of this class's package as one
 * line.
 */
package de.galvevel.ixvinix.pureapi;

public class Version
{
    // implementationTitle in manifest:
    static final private String TITLE  = Version.class.getPackage().getImplementationTitle();

    // implementationVersion in manifest
    static final private String VERSION = Version.class.getPackage().getImplementationVersion();

    // implementationVendor in manifest
    static final private String VENDOR = Version.class.getPackage().getImplementationVendor();

    public static void main(String[] args)
    {
        // Attributes missing from the manifest come back as null, so running from unpacked classes
        // prints "null null (null)".
        System.out.println(TITLE + " " + VERSION + " (" + VENDOR + ")");
    }
}
