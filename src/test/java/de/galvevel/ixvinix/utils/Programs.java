package de.galvevel.ixvinix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        return run(jvmOptions, Map.of(), true, stdin, mainClass, args);
    }

    /**
     * Runs it as the README does with the stand-in stubs/getkey as mapper tool and keyFile as its
     * key file; withStderr false leaves out what the program writes to stderr.
     */
    public static Result runWithKeyFile(Path keyFile, boolean withStderr, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        return run(List.of("-Dde.galvevel.ixvinix.mappertool=" + Path.of("stubs/getkey").toAbsolutePath()),
                Map.of("IXVINIX_KEYFILE", keyFile.toString()), withStderr, null, mainClass, args);
    }

    private static Result run(List<String> jvmOptions, Map<String, String> env, boolean withStderr, String stdin, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        cmd.addAll(jvmOptions);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass.getName()));
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().putAll(env);
        if (withStderr)
            pb.redirectErrorStream(true);
        else
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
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
