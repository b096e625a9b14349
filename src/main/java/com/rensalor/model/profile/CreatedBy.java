/*
 * Holds the account fields of the user who created a record, mapped from JSON by Gson and read or
 * changed through plain getters and setters with no checks. Boxed types let each field stay null
 * when its key is missing.
 */
package com.rensalor.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It is Serializable without an explicit serialVersionUID, so the JVM derives one from the class
 * structure, and any change to the members alters it.
 */
public class CreatedBy implements Serializable {
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("companyName")
    private String companyName;
    @Expose
    @SerializedName("emailIsConfirmed")
    private Boolean emailIsConfirmed;
    @Expose
    @SerializedName("fullName")
    private String fullName;
    @Expose
    @SerializedName("fullTitle")
    private String fullTitle;
    /**
     * rowId is an Integer here, so a JSON id above 2147483647 fails to parse.
     */
    @Expose
    @SerializedName("rowId")
    private Integer rowId;
    @Expose
    @SerializedName("username")
    private String username;

    public Boolean getActive() {
        return active;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Boolean getEmailIsConfirmed() {
        return emailIsConfirmed;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getUsername() {
        return username;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmailIsConfirmed(Boolean emailIsConfirmed) {
        this.emailIsConfirmed = emailIsConfirmed;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
