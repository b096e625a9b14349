/*
 * Holds one profile-percentage record that Gson reads from or writes to JSON, with each private
 * field mapped to the JSON key in its annotation. The getter and setter pairs are the only way to
 * reach the values, and none of them holds logic, so the object is exactly what was parsed or set.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PercentProfileModel {

    /**
     * Every field is a boxed type, so a key missing from the JSON leaves its field null, and
     * callers must check for null before unboxing.
     */
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("organizationId")
    private Integer organizationId;
    @Expose
    @SerializedName("personId")
    private Integer personId;
    @Expose
    @SerializedName("profilePercent")
    private Integer profilePercent;
    @Expose
    @SerializedName("rowId")
    private Integer rowId;

    public Boolean getActive() {
        return active;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public Integer getPersonId() {
        return personId;
    }

    public Integer getProfilePercent() {
        return profilePercent;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public void setProfilePercent(Integer profilePercent) {
        this.profilePercent = profilePercent;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }
}
