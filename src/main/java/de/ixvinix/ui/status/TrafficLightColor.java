package de.ixvinix.ui.status;

/**
 * Traffic light colors (RGB). Used by {@link StatusType#TRAFFIC_LIGHT}.
 */
public enum TrafficLightColor {

    /**
     * Each value is a #RRGGBB hex string, returned unchanged by rgb().
     */
    GREEN("#00C800"),
    YELLOW("#E6B400"),
    RED("#FF0000");

    private final String rgb;

    TrafficLightColor(String rgb) {
        this.rgb = rgb;
    }

    /**
     * @return hex color string (e.g. {@code #00C800})
     */
    public String rgb() {
        return rgb;
    }
}
