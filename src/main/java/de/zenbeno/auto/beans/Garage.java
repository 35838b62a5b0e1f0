/*
 * Describes a repair garage with its address, coordinates and one flag that marks it as body
 * repair or, when false, glass repair. When a start point is set, getDistance measures from it to
 * the garage through DistanceCalculator, and compareTo sorts garages by that distance first, then
 * by firm, city and numeric zip. The garage can be passed as a Parcel; writeToParcel and the
 * Parcel constructor share one field order, and a missing start point travels as the pair 0,0.
 */
package de.zenbeno.auto.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import de.zenbeno.axa.util.DistanceCalculator;

public class Garage extends Content implements Comparable<Garage>, Parcelable {

    private String address;
    private long id;
    private boolean bodyRepair;
    private String city;
    private String firm;
    private float latitude;
    private float longitude;
    /**
     * Reference point for getDistance; it is not part of the garage's address data and stays null
     * unless given by constructor, setter or Parcel.
     */
    private GeoPoint startPoint;
    private String zip;

    public Garage() {

    }

    public Garage(GeoPoint startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * Does not set bodyRepair, so a garage built here counts as glass repair until
     * setBodyRepair(true) is called, and with no start point its distance is 0.
     */
    public Garage(long id, String firm, String address, String city,
            String zip, float latitude, float longitude) {
        this.id = id;
        this.firm = firm;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns 0 without a start point; otherwise it turns the float degrees into the integer
     * microdegrees GeoPoint expects, e.g. latitude 52.5 becomes 52500000, and rounds the result to
     * two decimals, e.g. 3.14159 becomes 314.159, rounds to 314, and 314 / 100d gives 3.14.
     */
    public double getDistance() {
        double distance = 0;
        if (startPoint != null) {
            final GeoPoint pointThis = new GeoPoint(
                    (int) (getLatitude() * 1e6), (int) (getLongitude() * 1e6));
            distance = DistanceCalculator.CalculationByDistance(startPoint,
                    pointThis);
        }
        return Math.round(distance * 100) / 100d;
    };

    public long getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getFirm() {
        return firm;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public GeoPoint getStartPoint() {
        return startPoint;
    }

    public String getZip() {
        return zip;
    }

    public boolean isBodyRepair() {
        return bodyRepair;
    }

    /**
     * Glass repair has no field of its own; it is the opposite of bodyRepair, so setGlassRepair
     * and setBodyRepair write the same flag.
     */
    public boolean isGlassRepair() {
        return !bodyRepair;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBodyRepair(boolean bodyRepair) {
        this.bodyRepair = bodyRepair;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public void setGlassRepair(boolean glassRepair) {
        bodyRepair = !glassRepair;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setStartPoint(GeoPoint startPoint) {
        this.startPoint = startPoint;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public int compareTo(Garage another) {
        // Starts at -1, which stays the result when this garage is nearer, and also when distance,
        // firm and city tie and this zip is numerically smaller.
        int result = -1;
        if (!(getDistance() < another.getDistance())) {
            if (getDistance() > another.getDistance()) {
                result = 1;
            } else {
                // On equal distance the firm names decide, then the cities, each by
                // String.compareTo; a null firm or city throws a NullPointerException here.
                if (getFirm().compareTo(another.getFirm()) != 0) {
                    result = getFirm().compareTo(another.getFirm());
                } else if (getCity().compareTo(another.getCity()) != 0) {
                    result = getCity().compareTo(another.getCity());
                } else if (Integer.valueOf(getZip()) >= Integer
                        .valueOf(another.getZip())) {
                    // Reached only when this zip is numerically at least the other's: zips 10117
                    // against 10115 give 1, equal zips give 0, and a zip that is not a number
                    // makes Integer.valueOf throw a NumberFormatException.
                    result = Integer.valueOf(getZip()) > Integer.valueOf(another
                            .getZip()) ? 1 : 0;
                }
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below.
        dest.writeLong(this.id);
        dest.writeString(this.firm);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeByte((byte) (this.bodyRepair ? 1 : 0));
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        // A missing start point is written as latitude and longitude 0, which the Parcel
        // constructor reads back as null; a start point at exactly 0,0 therefore also reads back
        // as null.
        dest.writeInt(this.startPoint != null ? this.startPoint
                .getLatitudeE6() : 0);
        dest.writeInt(this.startPoint != null ? this.startPoint
                .getLongitudeE6() : 0);
    }

    public static final Parcelable.Creator<Garage> CREATOR = new Creator<Garage>() {

        @Override
        public Garage createFromParcel(Parcel source) {
            return new Garage(source);
        }

        @Override
        public Garage[] newArray(int size) {
            return new Garage[size];
        }
    };

    public Garage(Parcel in) {
        this.id = in.readLong();
        this.firm = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.bodyRepair = in.readByte() == 1;
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        int latitudeE6 = in.readInt(), longitudeE6 = in.readInt();
        // 0,0 is written for a garage without a start point
        this.startPoint = latitudeE6 == 0 && longitudeE6 == 0 ? null : new GeoPoint(latitudeE6, longitudeE6);
    }

}
