/*
 * Request body that names a location checkpoint by id, with a center latitude and longitude and a
 * ticket string. Values are stored as given, with no range checks on the coordinates.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckPointRequestDTO implements Serializable {

    /**
     * The primitive double and long fields default to 0 when unset, so an unfilled request sends 0
     * instead of omitting the keys.
     */
    @Expose
    @SerializedName("centerPointLat")
    private double centerPointLat;

    @Expose
    @SerializedName("centerPointLng")
    private double centerPointLng;

    @Expose
    @SerializedName("locationCheckPointId")
    private long locationCheckPointId;

    private String ticket;

    public double getCenterPointLat() {
        return centerPointLat;
    }

    public double getCenterPointLng() {
        return centerPointLng;
    }

    public long getLocationCheckPointId() {
        return locationCheckPointId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setCenterPointLat(double centerPointLat) {
        this.centerPointLat = centerPointLat;
    }

    public void setCenterPointLng(double centerPointLng) {
        this.centerPointLng = centerPointLng;
    }

    public void setLocationCheckPointId(long locationCheckPointId) {
        this.locationCheckPointId = locationCheckPointId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

}
