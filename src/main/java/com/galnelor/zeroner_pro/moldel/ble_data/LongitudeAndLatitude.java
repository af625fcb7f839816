/*
 * Holds one track point as a latitude and longitude pair with plain getters and setters; toString
 * writes both values on one line. Unset coordinates stay at Java's default 0.0.
 */
package com.galnelor.zeroner_pro.moldel.ble_data;

/**
 * One track point in degrees. TB_62_data.gnssData holds a JSON array of these.
 */
public class LongitudeAndLatitude {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LongitudeAndLatitude{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
