/*
 * Checks CommandLine parsing with one parser that holds a required dbid option taking a parameter,
 * a verbose option whose parameter defaults to "true" and must pass a true/false validator, and a
 * bare try flag. The same parser is reused for several parse calls, which also shows that each
 * call clears the values of the previous one. Failures are compared by their exact
 * IllegalArgumentException messages.
 */
package de.galvevel.ixvinix.deployment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CommandLineTest {
    private static CommandLine commandLine() {
        // The true flag makes dbid required, as the missing-dbid message below shows;
        // addParam(null) gives it a parameter with no default.
        return new CommandLine("Tool", "Tool help")
                .addOption(new CommandLine.Option("dbid", true).addParam(null))
                .addOption(new CommandLine.Option("verbose", false).addParam("true")
                        .addValidator(CommandLine.Option.trueFalseValidator()))
                .addOption(new CommandLine.Option("try", false));
    }

    private static String message(CommandLine cl, String... args) {
        return assertThrows(IllegalArgumentException.class, () -> cl.parse(args)).getMessage();
    }

    @Test
    void parsesOptionsParametersAndArguments() {
        CommandLine cl = commandLine();
        // Given without a parameter, verbose takes its default "true" and try reports its own
        // name; the first plain token "a.hjson" ends option parsing, so "--b" stays an argument.
        cl.parse(new String[] {"--dbid", "K1", "--verbose", "--try", "a.hjson", "--b"});
        assertEquals("K1", cl.getOptionValue("dbid"));
        assertEquals("true", cl.getOptionValue("verbose"));
        assertEquals("try", cl.getOptionValue("try"));
        assertArrayEquals(new String[] {"a.hjson", "--b"}, cl.getArgs());

        // The validator ignores case here, so "FALSE" passes, and "--" ends the options so "--x"
        // is kept as an argument.
        cl.parse(new String[] {"--verbose", "FALSE", "--dbid", "K2", "--", "--x"});
        assertEquals("FALSE", cl.getOptionValue("verbose"));
        assertNull(cl.getOptionValue("try"));
        assertArrayEquals(new String[] {"--x"}, cl.getArgs());

        cl.parse(new String[] {"--dbid", "K3"});
        // An option not given stays null; only getOptionValueOrDefault falls back to the default.
        assertNull(cl.getOptionValue("verbose"));
        assertEquals("true", cl.getOptionValueOrDefault("verbose"));

        assertEquals("Unknown option seen: --format", message(cl, "--dbid", "K", "--format", "x"));
        assertEquals("Required option missing: dbid", message(cl, "file"));
        assertEquals("Required Parameter missing for option: dbid", message(cl, "--dbid"));
        // A following token that starts with "--" is not taken as dbid's parameter.
        assertEquals("Required Parameter missing for option: dbid", message(cl, "--dbid", "--try"));
        assertEquals("Illegal Parameter for option: verbose", message(cl, "--dbid", "K", "--verbose", "maybe"));
    }
}
