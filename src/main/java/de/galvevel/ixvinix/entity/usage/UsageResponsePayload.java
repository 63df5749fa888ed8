/*
 * Response payload carrying the usage groups found for a request, with an optional message. The
 * one-argument constructor leaves the message null, and the no-argument constructor leaves both
 * fields null until the setters are called.
 */
package de.galvevel.ixvinix.entity.usage;

import java.util.List;

public class UsageResponsePayload
{
    private List<UsageGroup> usageGroups;
    private String message;

    public UsageResponsePayload() {
    }

    public UsageResponsePayload(List<UsageGroup> usageGroups) {
        this.usageGroups = usageGroups;
    }

    public UsageResponsePayload(List<UsageGroup> usageGroups, String message) {
        this.usageGroups = usageGroups;
        this.message = message;
    }

    public List<UsageGroup> getUsageGroups() {
        return usageGroups;
    }

    public void setUsageGroups(List<UsageGroup> usageGroups) {
        this.usageGroups = usageGroups;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
