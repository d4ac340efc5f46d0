/*
 * Stand-in for the geocoder's address (oracle.spatial.geocoder.client.GeocoderAddress), which can't
 * be had here: an address already geocoded to its longitude and latitude.
 */
package oracle.spatial.geocoder.client;

public class GeocoderAddress {
    private final double longitude;
    private final double latitude;

    public GeocoderAddress(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
