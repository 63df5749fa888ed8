package de.galvevel.ixvinix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a program's main class in a new JVM on the test class path, as the README's start
 * command does, and collects its exit code and output.
 */
public class Programs {
    public static class Result {
        public final int exitCode;
        public final String out;

        Result(int exitCode, String out) {
            this.exitCode = exitCode;
            this.out = out;
        }
    }

    public static Result run(String stdin, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        return run(List.of(), stdin, mainClass, args);
    }

    /** The same with options for the new JVM, e.g. -Duser.home=DIR. */
    public static Result run(List<String> jvmOptions, String stdin, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        cmd.addAll(jvmOptions);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass.getName()));
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (stdin == null)
            pb.redirectInput(new File("/dev/null"));
        Process p = pb.start();
        if (stdin != null) {
            p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
            p.getOutputStream().close();
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(p.waitFor(), out);
    }
}
