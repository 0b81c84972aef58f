package com.alnotec.app;

/**
 * The signed-in user's record on the server. Longitude and latitude are strings, "0" while unset.
 */
public class UserData {
    private String name;
    private String number;
    private String address;
    /**
     * Coordinates stay strings. Compare them with "0" to detect an unset location, and parse them
     * before any arithmetic.
     */
    private String longitude;
    private String latitude;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
