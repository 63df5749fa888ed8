package de.galvevel.ixvinix.deployment;

import java.util.Map;
import java.util.logging.Logger;

/**
 * DeployOptions is a helper entity class to add optional key-value stings to a deployment payload.
 * It is used to serialize/deserialize the options set on the command line or REST API for deployment.
 * It has convenience methods to read the options with type checking.
 */
public class DeployOptions {
    private static final Logger LOGGER = Logger.getLogger(DeployOptions.class.getName());

    // The map of deployment options
    private Map<String,String> deployOptions;

    /**
     * Default constructor.
     */
    public DeployOptions() {
    }

    /**
     * Constructor useful when created from command line or other Java code.
     * @param deployOptions Map of deployment options
     */
    public DeployOptions(Map<String, String> deployOptions) {
        // Keeps the given map itself, so later changes to it are seen here.
        this.deployOptions = deployOptions;
    }

    /**
     * Get the map of deployment options
     * @return Map of deployment options
     */
    public Map<String, String> getDeployOptions() {
        return deployOptions;
    }

    /**
     * Set the map of deployment options
     * @param deployOptions Map of deployment options
     */
    public void setDeployOptions(Map<String, String> deployOptions) {
        this.deployOptions = deployOptions;
    }

    /**
     * Get a deployment option as String value
     * @param option the option to read
     * @return the value of the option as string
     */
    public String getOptionString(String option) {
        // Without a map, every getter returns null.
        if (deployOptions == null) {
            return null;
        }
        return deployOptions.get(option);
    }

    /**
     * Get a deployment option as a Boolean value
     * Returns null if the value is missing or not a boolean.
     * @param option the options to read
     * @return the value of the option as Boolean
     */
    public Boolean getOptionBoolean(String option) {
        String optValue = getOptionString(option);
        // Matched case-insensitively. Values such as "yes" or "1" give null, not false.
        if (optValue != null && optValue.toLowerCase().equals("true")) {
            return true;
        }
        if (optValue != null && optValue.toLowerCase().equals("false")) {
            return false;
        }
        return null;
    }

    /**
     * Reads an option as a Long. A missing option gives null. Text that Long.valueOf rejects, e.g.
     * "12a" or " 5", logs a warning and also gives null.
     */
    public Long getOptionLong(String option) {
        String optValue = getOptionString(option);
        if (optValue != null) {
            try {
                return Long.valueOf(optValue);
            } catch (NumberFormatException e) {
                LOGGER.warning("Invalid value for option " + option + ": " + optValue);
                return null;
            }
        }
        return null;
    }
}
