/*
 * Gson-read payload of the club detail call, getOrganization in ApiService: contact texts, map
 * coordinates and the user's credit and point balance at that club. It has no setters and no
 * constructor, so values come only from deserialization and are read through the getters.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A club's contact details and the user's credit and points there.
 */
public class OrgaqnizationMobileDTO implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("address")
    private String address;
    @SerializedName("instagram")
    private String instagram;
    @SerializedName("telegram")
    private String telegram;
    /**
     * The coordinates are boxed Double, so one missing from the JSON stays null rather than 0, and
     * code that places a map pin must check both for null.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("credit")
    private Long credit;
    @SerializedName("point")
    private Long point;

    public String getDescription() {
        return description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTelegram() {
        return telegram;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Long getCredit() {
        return credit;
    }

    public Long getPoint() {
        return point;
    }
}
