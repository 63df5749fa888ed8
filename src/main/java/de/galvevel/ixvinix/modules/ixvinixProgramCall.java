package de.galvevel.ixvinix.modules;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.galvevel.ixvinix.entity.run.RunResponsePayload;
import de.galvevel.ixvinix.entity.runshell.RunShellRequestPayload;
import de.galvevel.ixvinix.entity.runshell.RunShellResponsePayload;
import de.galvevel.ixvinix.serverinterface.ServerRequest;
import de.galvevel.ixvinix.serverinterface.ServerResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a collection of methods needed to call external programs.
 * This is a static class that does not need to be instantiated.
 * Each program is executed by a bash login shell.
 */
public class ixvinixProgramCall {
    protected static final Logger LOGGER = Logger.getLogger("de.galvevel.ixvinix.modules");
    
    /**
     * Passes the RunShellRequestPayload on to the method
     * 
     *    <code>RunShellResponsePayload callProcess(RunShellRequestPayload, boolean)</code>
     * 
     * as a regular program call.
     * 
     * @param reqpl the RunShellRequestPayload to process
     * @return see callProcess(RunShellRequestPayload, boolean)
     */
    public static RunShellResponsePayload callProcess(RunShellRequestPayload reqpl) {
        return callProcess(reqpl, false);
    }

    /** Poll interval for memory and CPU monitoring (1 second). */
    private static final long MEMORY_POLL_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(1000);

    /**
     * Calls an external program and handles all stdout and stderr output.
     * When the process terminates, the errorCode is transmitted back to the
     * caller.
     * An eventual payload to be send to the external process must be sent
     * in the RunShellRequestPayload and only in the stdin component.
     * 
     * If the isModuleInvocation flag is false, the peak memory (MB) and CPU
     * time (sec) consumed by the process are polled while waiting for output.
     * These metrics are stored in the statList of the response. If the flag is
     * true, no monitoring is performed and a shutdown hook terminates the
     * process if the Java process terminates.
     * 
     * @param reqpl the RunShellRequestPayload to process
     * @param isModuleInvocation true if this is an internal module invocation,
     *                           false for regular program calls
     * @return the corresponding return value in the object RunShellResponsePayload
     */
    public static RunShellResponsePayload callProcess(RunShellRequestPayload reqpl, boolean isModuleInvocation) {
        final InputStream stdout;
        final InputStream stderr;
        final StringBuilder sbStdErr;
        final Process process;
        final String instream;
        final String programPath;
        final RunShellResponsePayload response;
        final IxvinixStdoutParser parser;
        long monitoredPid;
        long peakMemoryKb = 0L; // Peak memory in KB
        long cpuTimeMs = 0L; // CPU time in milliseconds
        long lastMemoryPollNanos = System.nanoTime();
        Thread shutdownHook = null;
        Thread stdinWriter = null;

        instream = reqpl.getStdin();
        programPath = reqpl.getCommand();
        monitoredPid = -1L;
        response = new RunShellResponsePayload();
        try {
            final String[] command = {"/bin/bash", "-l", "-c", programPath};
            final Runtime runtime;

            runtime = Runtime.getRuntime();
            // Use bash -l to start a login shell
            process = runtime.exec(command);

            // Only add shutdown hook for module invocations
            if (isModuleInvocation) {
                // Add a shutdown hook to ensure that the subprocess is terminated
                // if the Java process is terminated (for internal modules)
                shutdownHook = new Thread(() -> {
                    process.destroy();
                });
                runtime.addShutdownHook(shutdownHook);
            } else {
                // For regular program calls, get the PID for memory and CPU monitoring
                try {
                    final long pid;

                    pid = process.pid();
                    // Monitoring stays off (monitoredPid -1) when the PID is not positive or
                    // cannot be read.
                    if (pid > 0) {
                        monitoredPid = pid;
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error getting process ID: " + e.getMessage(), e);
                }
            }

            // Write payload to stdin
            final OutputStream stdin = process.getOutputStream();
            if (instream != null && !instream.isBlank()) {
                // A thread of its own writes the payload while this one reads the output, so a
                // child that writes much output before reading all of its stdin cannot block.
                // Closing the writer closes stdin and sends EOF after the payload. A trailing
                // newline is always appended.
                stdinWriter = new Thread(() -> {
                    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stdin, StandardCharsets.UTF_8))) {
                        writer.write(instream + "\n");
                        writer.flush();
                    } catch (IOException e) {
                        // -300 marks a failure to start the process or to write its stdin. The
                        // output is still read and the process waited for.
                        response.setErrorCode(-300);
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                });
                stdinWriter.start();
            } else {
                // No stdin payload, immediately close the stream to
                // send EOF
                try {
                    // Closing right away gives the child EOF on stdin, so a program that reads
                    // stdin does not wait for input.
                    stdin.close();
                } catch (IOException e) {
                    // Ignore if the stream is already closed
                }
            }
        } catch (IOException e) {
            response.setErrorCode(-300);
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            response.setStderr(e.getMessage());
            return response;
        }
        // Read from stdout and stderr
        stdout = process.getInputStream();
        stderr = process.getErrorStream();
        sbStdErr = new StringBuilder();
        parser = new IxvinixStdoutParser();
        try {
            // Use the Reader in a try-with-resources to 
            // automatically close the Reader
            try (BufferedReader brStdOut = new BufferedReader(new InputStreamReader(stdout, StandardCharsets.UTF_8));
                    BufferedReader brStdErr = new BufferedReader(new InputStreamReader(stderr, StandardCharsets.UTF_8))) {
                final StringBuilder line;
                boolean killProcess;
                
                line = new StringBuilder();
                killProcess = false;
                // The loop keeps going after the process ends until both readers are drained. Each
                // pass reads at most one character, and stdout takes priority over stderr. Polling
                // and the sleep happen only when neither stream has data.
                while (process.isAlive() || brStdOut.ready() || brStdErr.ready()) {
                    if (brStdOut.ready()) {
                        final int ch;
                        
                        ch = brStdOut.read();
                        line.appendCodePoint(ch);
                        if (ch == '\n') {
                            // if a newline is read, pass the entire
                            // line collected so far to the parser for
                            // analysis
                            parser.parseLine(line.toString());
                            line.setLength(0);
                        }
                    } else if (brStdErr.ready()) {
                        // All error output is stored in the
                        // StringBuilder. This ensures not only that we
                        // do not deadlock, but also that the mistakes
                        // visible on stderr can be shown to the user
                        sbStdErr.appendCodePoint(brStdErr.read());
                    } else {
                        // Memory and CPU monitoring for regular program calls (not internal modules)
                        if (monitoredPid > 0 && shouldPollMemory(lastMemoryPollNanos)) {
                            lastMemoryPollNanos = System.nanoTime();
                            
                            final long currentKb;
                            
                            // Memory is sampled at most once per MEMORY_POLL_INTERVAL_NANOS and
                            // only while both streams are idle, so the peak is the highest sample,
                            // not the true peak. CPU time keeps only the latest sample.
                            currentKb = ProcessMemoryMonitor.measureOnce(monitoredPid);
                            if (currentKb > peakMemoryKb) {
                                peakMemoryKb = currentKb;
                            }
                            // Also measure CPU time at the same interval
                            cpuTimeMs = ProcessCpuMonitor.measureOnce(monitoredPid);
                        }

                        // Nothing to read from either stream, so
                        // sleep for 10 ms
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, kill the
                            // process
                            killProcess = true;
                        }
                    }
                    // Thread.interrupted() clears the interrupt flag. Once killProcess is set it
                    // stays true, so destroy() is called again on every pass until the process is
                    // gone and the streams are empty.
                    if (killProcess || Thread.interrupted()) {
                        // If killProcess is true or the thread
                        // was interrupted, kill the subprocess
                        process.destroy();
                        response.setWasKilled(true);
                    }
                }
                // Flush the stringbuilder to the parser
                parser.parseLine(line.toString());
            }
        } catch (IOException e) {
            response.setErrorCode(-301);
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
        // Wait for the process to terminate
        try {
            process.waitFor();
            if (stdinWriter != null) {
                stdinWriter.join();
            }
        } catch (InterruptedException e) {
            response.setErrorCode(-302);
            LOGGER.log(Level.SEVERE, e.getMessage(), e);  
        } finally {
            // Remove the shutdown hook since the process has terminated
            // (only if it was added for internal modules)
            if (shutdownHook != null) {
                // Only module invocations register a hook. Removing it keeps hooks from piling up
                // across calls.
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            }

        }

        // Convert memory from KB to MB (integer division)
        final long peakMemoryMB = peakMemoryKb / 1024L;
        // Convert CPU time from milliseconds to seconds (integer division)
        final long cpuTimeSec = cpuTimeMs / 1000L;

        final int errorCode;
        
        errorCode = process.exitValue();
        // The exit code is negated, so exit 3 becomes -3 and 0 stays 0. An error code set above
        // (-300, -301 or -302) is kept.
        if (response.getErrorCode() == 0) {
            response.setErrorCode(-errorCode);
        }
        // Propagate the parsed stdout output
        response.setStdout(parser.getStdoutMessages());
        // Propagate the statistics parsed from stdout
        List<ixvinixStatistic> statList;
        
        statList = parser.getStatList();
        // Log memory and CPU usage (only in debug mode)
        LOGGER.fine("Peak memory usage: " + peakMemoryMB + " MB, CPU time: " + cpuTimeSec + " sec for program: " + programPath);
        
        // Add memory and/or CPU statistics to statList for regular program calls (not internal modules)
        if (!isModuleInvocation && (peakMemoryMB > 0 || cpuTimeSec > 0)) {
            // Create a new ArrayList if statList is null, otherwise create a copy to avoid modifying the original
            if (statList == null) {
                statList = new ArrayList<>();
            } else {
                // Create a copy to avoid modifying the original list
                statList = new ArrayList<>(statList);
            }
            
            // Add or replace memory statistic (name: "process_memory", value: memory in MB)
            if (peakMemoryMB > 0) {
                // Check if process_memory already exists, if so replace it with driver measurement
                boolean found;
                
                found = false;
                for (int i = 0; i < statList.size(); i++) {
                    final ixvinixStatistic stat;
                    
                    stat = statList.get(i);
                    // A process_memory statistic parsed from the program's stdout is replaced by
                    // the measured value. Only the first match is replaced.
                    if ("process_memory".equals(stat.getName())) {
                        // Replace the existing statistic with the driver measurement
                        statList.set(i, new ixvinixStatistic(0L, "process_memory", Long.valueOf(peakMemoryMB)));
                        found = true;
                        LOGGER.fine("Replaced existing process_memory statistic with " + peakMemoryMB + " MB");
                        break;
                    }
                }
                // If not found, add new statistic
                if (!found) {
                    statList.add(new ixvinixStatistic(0L, "process_memory", Long.valueOf(peakMemoryMB)));
                    LOGGER.fine("Added process_memory statistic: " + peakMemoryMB + " MB to statList");
                }
            }
            
            // Add or replace CPU statistic (name: "process_cpu", value: CPU time in seconds)
            if (cpuTimeSec > 0) {
                // Check if process_cpu already exists, if so replace it with driver measurement
                boolean found;
                
                found = false;
                for (int i = 0; i < statList.size(); i++) {
                    final ixvinixStatistic stat;
                    
                    stat = statList.get(i);
                    if ("process_cpu".equals(stat.getName())) {
                        // Replace the existing statistic with the driver measurement
                        statList.set(i, new ixvinixStatistic(0L, "process_cpu", Long.valueOf(cpuTimeSec)));
                        found = true;
                        LOGGER.fine("Replaced existing process_cpu statistic with " + cpuTimeSec + " sec");
                        break;
                    }
                }
                // If not found, add new statistic
                if (!found) {
                    statList.add(new ixvinixStatistic(0L, "process_cpu", Long.valueOf(cpuTimeSec)));
                    LOGGER.fine("Added process_cpu statistic: " + cpuTimeSec + " sec to statList");
                }
            }
        }
        
        // Only log if statList has elements
        if (statList != null && !statList.isEmpty()) {
            LOGGER.fine("Setting statList to response with " + statList.size() + " items: " + statList);
        }
        response.setStatList(statList);
        response.setStderr(sbStdErr.toString());
        return response;
    }
    
    /**
     * This routine calls a configured subprogram by passing a ServerRequest to it
     * on stdin and uses the output on stderr from the subprogram as basis for
     * a new ServerResponse.
     * 
     * @param request the request received
     * @param errorSource source of any errors raised by this routine
     * @param threadName the thread name to be written to the debug output
     * @param programPath path of the program to execute
     * @param dbg the debug output
     * @return the corresponding ServerResponse
     * @throws JsonProcessingException if the JSON is invalid
     */
    public static ServerResponse callSubprogram(ServerRequest request, String errorSource, String threadName, String programPath, ixvinixDebugOutput dbg) throws JsonProcessingException {
        ServerResponse answer;
        String stderr = "";
        
        answer = null;
        try {
            RunShellResponsePayload response;
            String jsonRequest;
            RunShellRequestPayload reqpl;
            int errorCode;

            response = null;
            jsonRequest = request.toJson();
            reqpl = new RunShellRequestPayload();
            reqpl.setStdin(jsonRequest);
            reqpl.setCommand(programPath);
            response = callProcess(reqpl);
            errorCode = response.getErrorCode();
            dbg.writeInfo(threadName, "Exitcode: " + errorCode);
            stderr = response.getStderr();
            // A kill takes precedence over the exit code. A killed process always gets error code
            // -1, whatever it exited with.
            if (response.isWasKilled()) {
                answer = ServerResponse.errorResponse(request.getRequestId(), Integer.valueOf(-1), errorSource, "Process killed on request", null);
            } else if (errorCode != 0) {
                // A non-zero exit code means that the process could not
                // handle the request properly; stderr is passed on as
                // error message. The error code is the negated exit code.
                answer = ServerResponse.errorResponse(request.getRequestId(), Integer.valueOf(errorCode), errorSource, stderr, null);
            } else {
                // On exit code 0 the subprogram's reply is read from stderr, not stdout. If stderr
                // is not a valid ServerResponse, the exception goes to the outer catch and becomes
                // a -2 response.
                answer = ServerResponse.fromJson(stderr);
                
                // Merge statList from RunShellResponsePayload into answer's statistics (if command is "Run")
                // Merge statistics from RunShellResponsePayload with any statistics already in the answer
                // If a statistic with the same name exists, use the one from RunShellResponsePayload (replace)
                if (response.getStatList() != null && !response.getStatList().isEmpty() && "Run".equals(request.getCommand())) {
                    try {
                        final RunResponsePayload payload;
                        
                        payload = answer.getPayload(RunResponsePayload.class);
                        if (payload != null) {
                            List<ixvinixStatistic> existingStats;
                            
                            existingStats = payload.getStatistics();
                            if (existingStats == null) {
                                existingStats = new ArrayList<>();
                            } else {
                                // Create a copy to avoid modifying the original
                                existingStats = new ArrayList<>(existingStats);
                            }
                            
                            // Merge statistics: replace existing with same name, or add new ones
                            for (ixvinixStatistic stat : response.getStatList()) {
                                // Check if statistic with same name exists
                                boolean found;
                                
                                found = false;
                                for (int i = 0; i < existingStats.size(); i++) {
                                    // A statistic with a null name never matches, so it is always
                                    // appended.
                                    if (stat.getName() != null && stat.getName().equals(existingStats.get(i).getName())) {
                                        // Replace with statistic from RunShellResponsePayload
                                        existingStats.set(i, stat);
                                        found = true;
                                        break;
                                    }
                                }
                                
                                // If not found, add the statistic
                                if (!found) {
                                    existingStats.add(stat);
                                }
                            }
                            
                            payload.setStatistics(existingStats);
                            answer.setPayloadByObject(payload);
                            
                            LOGGER.fine("Merged " + response.getStatList().size() + " statistics from RunShellResponsePayload into answer");
                        }
                    } catch (Exception e) {
                        // Log but don't fail if we can't merge statistics
                        LOGGER.log(Level.WARNING, "Failed to merge statistics from RunShellResponsePayload: " + e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            String orgMessage;
            String msg;
            
            dbg.writeInfo(threadName, "Stderr: " + stderr);
            dbg.writeInfo(threadName, "Exception: " + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            // any exception thrown at this place is treated as a server
            // error, as module errors are reported by the module itself.
            orgMessage = String.valueOf(e.getMessage()).replace("\n", " ");
            msg = "Server error when trying to parse module response from " +
                    programPath + ":\n\t" + orgMessage + "\n\t" +
                    "Consult the server log for more information\n\n";
            answer = ServerResponse.exceptionResponse(request.getRequestId(), Integer.valueOf(-2), errorSource, e, msg);
        }
        return answer;
    }

    /**
     * Checks if enough time has passed since the last memory poll.
     * 
     * @param lastPollNanos the timestamp of the last memory poll
     * @return true if memory should be polled now
     */
    private static boolean shouldPollMemory(final long lastPollNanos) {
        // Comparing elapsed nanoTime differences stays correct even if nanoTime wraps around.
        return System.nanoTime() - lastPollNanos >= MEMORY_POLL_INTERVAL_NANOS;
    }
}
