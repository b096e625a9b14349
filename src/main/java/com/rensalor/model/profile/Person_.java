/*
 * Holds a reduced person record, nested inside Person under the key person. Gson maps its fields,
 * and plain getters and setters store any value, null included.
 */
package com.rensalor.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It is Serializable with no explicit serialVersionUID, so the JVM derives one from the class
 * structure.
 */
public class Person_ implements Serializable {
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("fullTitle")
    private String fullTitle;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @Expose
    @SerializedName("nationalId")
    private String nationalId;
    @Expose
    @SerializedName("personType")
    private Integer personType;
    /**
     * rowId is an Integer, so a JSON id above 2147483647 fails to parse.
     */
    @Expose
    @SerializedName("rowId")
    private Integer rowId;

    public Boolean getActive() {
        return active;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalId() {
        return nationalId;
    }

    public Integer getPersonType() {
        return personType;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }
}
