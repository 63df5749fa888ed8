/*
 * Runs three command-line tools in separate JVMs and checks their output. JsonConverter converts
 * between Hjson and JSON, reading from stdin or from files. JavaVersionReader reads the version of
 * a class file and of a jar. LoginUser prints the OS, the user and the host name.
 */
package de.galvevel.ixvinix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galvevel.ixvinix.userpermissions.LoginUser;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest {
    @TempDir
    Path dir;

    @Test
    void jsonConverterConvertsBetweenHjsonAndJson() throws Exception {
        // Input comes from stdin; with --format json the output is compact JSON with no trailing
        // newline.
        Programs.Result json = Programs.run("{\n  name: Anna Maria\n  n: 2\n}\n", JsonConverter.class, "--format", "json");
        assertEquals("{\"name\":\"Anna Maria\",\"n\":2}", json.out);

        Path in = dir.resolve("in.json");
        Path out = dir.resolve("out.hjson");
        Files.writeString(in, "{\"name\":\"Anna Maria\",\"n\":2}");
        // With an input and an output file, Hjson goes to the output file; with only an input
        // file, the same text goes to stdout.
        assertEquals(0, Programs.run(null, JsonConverter.class, in.toString(), out.toString()).exitCode);
        String hjson = Files.readString(out);
        assertTrue(hjson.contains("name: Anna Maria") && hjson.contains("n: 2"), hjson);
        assertEquals(hjson, Programs.run(null, JsonConverter.class, in.toString()).out);

        // An option left alone without input, or three positional arguments, prints the usage
        // text.
        assertTrue(Programs.run(null, JsonConverter.class, "--indent", "2").out.startsWith("Usage: JsonConverter"));
        assertTrue(Programs.run(null, JsonConverter.class, "a", "b", "c").out.startsWith("Usage: JsonConverter"));
    }

    @Test
    void javaVersionReaderReadsClassFilesAndJars() throws Exception {
        Path classFile = Path.of(JsonConverter.class.getResource("JsonConverter.class").toURI());
        // The class-file major.minor version of the test build is 61.0; with -j the reader prints
        // the Java release instead, 17.0.
        assertEquals(classFile + ": 61.0\n", Programs.run(null, JavaVersionReader.class, classFile.toString()).out);
        assertEquals("17.0\n", Programs.run(null, JavaVersionReader.class, "-j", classFile.toString()).out);

        Path jar = dir.resolve("tools.jar");
        // The jar holds one class entry and one text entry; with -s it is reported as a single
        // line with that class's version.
        try (var zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(jar))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("de/JsonConverter.class"));
            zip.write(Files.readAllBytes(classFile));
            zip.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
            zip.write("text".getBytes());
        }
        assertEquals(jar + ": 61.0\n", Programs.run(null, JavaVersionReader.class, "-s", jar.toString()).out);
    }

    @Test
    void loginUserPrintsOsUserAndSystem() throws Exception {
        String out = Programs.run(null, LoginUser.class).out;
        // These checks assume Linux and read the host name from /etc/hostname.
        assertTrue(out.startsWith("Operating System = Linux\n"), out);
        assertTrue(out.contains("userName = " + System.getProperty("user.name") + "\n"), out);
        String host = Files.readString(Path.of("/etc/hostname")).trim();
        assertTrue(out.contains("system = " + host + "\n"), out);
    }
}
