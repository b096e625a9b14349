/*
 * Holds one person-level assignment as read-only data: a start and an end, each kept as separate
 * date and time strings, plus the assigned level object. There are no setters, so the values come
 * only from Gson deserialization, which writes the private fields directly.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class PersonLevelAssignDTO {

    @SerializedName("fromDate")
    private String fromDate;
    @SerializedName("fromTime")
    private String fromTime;
    @SerializedName("organizationPersonLevel")
    private OrganizationPersonLevelDTO organizationPersonLevel;
    /**
     * This is a boxed Long, so it is null when the JSON has no rowId key.
     */
    @SerializedName("rowId")
    private Long rowId;
    @SerializedName("toDate")
    private String toDate;
    @SerializedName("toTime")
    private String toTime;

    public String getFromDate() {
        return fromDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public OrganizationPersonLevelDTO getOrganizationPersonLevel() {
        return organizationPersonLevel;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getToDate() {
        return toDate;
    }

    public String getToTime() {
        return toTime;
    }
}
