/*
 * Describes a location checkpoint: a bounding box given by south and north latitudes and west and
 * east longitudes, a center point, daily and overall count limits, a linked rule set and an owning
 * organization. Gson fills the annotated fields. distance, description and organization carry no
 * @Expose, so they are skipped whenever Gson is set to require it. Primitive fields read as 0 when
 * unset, never null.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationCheckPointDTO extends BaseDTO implements Serializable {

    /**
     * The two count limits are primitive long, so an absent JSON key leaves them at 0 rather than
     * null.
     */
    @Expose
    @SerializedName("maxCountForDailyGet")
    private long maxCountForDailyGet;
    @Expose
    @SerializedName("maxCountForGet")
    private long maxCountForGet;
    @Expose
    @SerializedName("ruleManagementDTO")
    private RuleManagementDTO ruleManagementDTO;
    @Expose
    @SerializedName("rowId")
    private long rowId;
    /**
     * distance has no JSON annotations; within this class it changes only through setDistance.
     */
    private long distance;

    /**
     * southLat, westLng, northLat and eastLng together bound a box; nothing in this class checks
     * their ordering.
     */
    @Expose
    @SerializedName("southLat")
    private double southLat;
    @Expose
    @SerializedName("westLng")
    private double westLng;
    @Expose
    @SerializedName("northLat")
    private double northLat;
    @Expose
    @SerializedName("eastLng")
    private double eastLng;
    @Expose
    @SerializedName("centerPointLat")
    private double centerPointLat;
    @Expose
    @SerializedName("centerPointLng")
    private double centerPointLng;

    private String description;

    private OrganizationDTO organization;

    /**
     * Creates a checkpoint known only by its id, with every other field left at 0 or null.
     */
    public LocationCheckPointDTO(long rowId) {
        this.rowId = rowId;
    }

    public LocationCheckPointDTO() {
    }

    public double getSouthLat() {
        return southLat;
    }


    public double getWestLng() {
        return westLng;
    }


    /**
     * The primitive northLat is boxed into a Double here, so the result is never null, and an
     * unset value reads as 0.0.
     */
    public Double getNorthLat() {
        return northLat;
    }


    public double getEastLng() {
        return eastLng;
    }


    public double getCenterPointLat() {
        return centerPointLat;
    }

    public void setCenterPointLat(double centerPointLat) {
        this.centerPointLat = centerPointLat;
    }

    public double getCenterPointLng() {
        return centerPointLng;
    }

    public void setCenterPointLng(double centerPointLng) {
        this.centerPointLng = centerPointLng;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getMaxCountForDailyGet() {
        return maxCountForDailyGet;
    }



    public long getMaxCountForGet() {
        return maxCountForGet;
    }



    public RuleManagementDTO getRuleManagementDTO() {
        return ruleManagementDTO;
    }



    /**
     * The primitive rowId is boxed into a Long, so the result is never null, and an unset id reads
     * as 0.
     */
    public Long getRowId() {
        return rowId;
    }


    public OrganizationDTO getOrganization() {
        return organization;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrganization(OrganizationDTO organization) {
        this.organization = organization;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Takes a Double and unboxes it into the primitive field, so the caller must pass a non-null
     * value, or a NullPointerException is thrown.
     */
    public void setSouthLat(Double southLat) {
        this.southLat = southLat;
    }

    public void setWestLng(double westLng) {
        this.westLng = westLng;
    }

    public void setNorthLat(double northLat) {
        this.northLat = northLat;
    }

    public void setEastLng(double eastLng) {
        this.eastLng = eastLng;
    }

    public void setMaxCountForDailyGet(long maxCountForDailyGet) {
        this.maxCountForDailyGet = maxCountForDailyGet;
    }

    public void setMaxCountForGet(long maxCountForGet) {
        this.maxCountForGet = maxCountForGet;
    }

    public void setRuleManagementDTO(RuleManagementDTO ruleManagementDTO) {
        this.ruleManagementDTO = ruleManagementDTO;
    }
}
