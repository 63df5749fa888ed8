package de.ixvinix.security;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Test helper: makes key files with the openssl command line tool. */
public final class OpenSsl {
    private OpenSsl() {
    }

    /** Runs {@code openssl args -out out} in dir and answers the path of out. */
    public static String run(Path dir, String out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("openssl"));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-out", out));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd + ": " + log);
        }
        return dir.resolve(out).toString();
    }

    /** Makes name.pem (EC private key, PKCS#8) and name.pub (public key) on the curve; answers the private key path. */
    public static String ecKey(Path dir, String name, String curve) throws Exception {
        String key = run(dir, name + ".pem", "genpkey", "-algorithm", "EC", "-pkeyopt", "ec_paramgen_curve:" + curve);
        run(dir, name + ".pub", "pkey", "-in", key, "-pubout");
        return key;
    }
}
