package com.drasatia.app.model;

/**
 * Temperature and icon URL as received, kept as strings.
 */
public class Weather {
    private String temperature;
    private String icon;

    public String getTemperature() {
        return temperature;
    }

    public String getIconUrl() {
        return icon;
    }
}
