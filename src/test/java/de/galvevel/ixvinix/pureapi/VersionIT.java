package de.galvevel.ixvinix.pureapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.galvevel.ixvinix.utils.Programs;
import org.junit.jupiter.api.Test;

/** Runs after packaging: the manifest of the built jar carries title, version and vendor. */
class VersionIT {
    @Test
    void printsTitleVersionAndVendorOfTheJar() throws Exception {
        assertEquals("ixvinix client 5.3.0 (galvevel)\n", Programs.run(null, Version.class).out);
    }
}
