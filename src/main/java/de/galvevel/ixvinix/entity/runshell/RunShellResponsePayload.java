/*
 * Collects the result of a runShell request: standard output and error text, log data, a list of
 * ixvinixStatistic entries, an int error code and a flag for a killed process. Fields are filled
 * through setters and read through getters, and toString joins all six into one newline-separated
 * report.
 */
package de.galvevel.ixvinix.entity.runshell;

import de.galvevel.ixvinix.modules.ixvinixStatistic;

import java.util.List;

/**
 * This class is used as payload for the response to a runShell request.
 *
 */
public class RunShellResponsePayload {
    /**
     * stdout
     */
    private String stdout;
    /**
     * stats
     */
    private List<ixvinixStatistic> statList;
    /**
     * stderr
     */
    private String stderr;
    /**
     * log data
     */
    private String log;
    /**
     * Defaults to 0 until setErrorCode is called, so an unset code reads the same as an explicit
     * 0.
     */
    private int errorCode;
    /**
     * whether the process was killed
     */
    private boolean wasKilled = false;

    public String getStdout() {
        return stdout;
    }

    public void setStdout(String stdout) {
        this.stdout = stdout;
    }

    public List<ixvinixStatistic> getStatList() {
        return statList;
    }

    public void setStatList(List<ixvinixStatistic> statList) {
        this.statList = statList;
    }

    public String getStderr() {
        return stderr;
    }

    public void setStderr(String stderr) {
        this.stderr = stderr;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isWasKilled() {
        return wasKilled;
    }

    public void setWasKilled(boolean wasKilled) {
        this.wasKilled = wasKilled;
    }

    @Override
    public String toString(){
        // Null fields print as the text null, and the statistics list prints through its own
        // toString.
        return "error: " + getErrorCode() + "\nkilled: " + isWasKilled() + "\nlog: " + getLog() + "\nstdout: " +
                getStdout() + "\nstats: " + getStatList() + "\nstderr: " + getStderr();
    }
}
