/*
 * Runs CallIxvinixService's main through Programs.run against a local IxvinixServer. With a
 * request body it expects the server's raw answer, carrying the request id, and exit code 0.
 * Without a request body it expects a usage line and exit code 1.
 */
package de.ixvinix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.galvevel.ixvinix.utils.Programs;
import de.ixvinix.stubs.IxvinixServer;
import org.junit.jupiter.api.Test;

class CallIxvinixServiceTest {
    @Test
    void printsTheRawAnswerOrUsage() throws Exception {
        IxvinixServer server = new IxvinixServer(0, "5.3.0", null, null).start();
        try {
            Programs.Result r = Programs.run(null, CallIxvinixService.class, server.getUrl(), "{\"requestId\":7,\"command\":\"ServerVersion\"}");
            assertEquals(0, r.exitCode);
            assertEquals("{\"requestId\":7,\"payload\":\"5.3.0\"}\n\n", r.out);
            r = Programs.run(null, CallIxvinixService.class, server.getUrl());
            assertEquals(1, r.exitCode);
            assertEquals("Usage: CallIxvinixService.main <url> <requestBody>\n", r.out);
        } finally {
            server.stop();
        }
    }
}
