package com.rensalor.model;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

import java.io.Serializable;

/**
 * Serializable club summary; every field is boxed, so any of them may be null when the key is
 * missing.
 */
public class ClubNotMemberModel implements Serializable {

    @a
    @c_2("accessKey")
    private String accessKey;

    @a
    @c_2("active")
    private Boolean active;

    /**
     * created and updated are kept as raw strings, and no date parsing happens in this class.
     */
    @a
    @c_2("created")
    private String created;

    @a
    @c_2("description")
    private String description;

    @a
    @c_2("establishingYear")
    private Integer establishingYear;

    @a
    @c_2("fullTitle")
    private String fullTitle;

    @a
    @c_2("logoImage")
    private LogoImage logoImage;

    @a
    @c_2("name")
    private String name;

    /**
     * rowId is an Integer here, while other models in this package use Long for rowId.
     */
    @a
    @c_2("rowId")
    private Integer rowId;

    @a
    @c_2("updated")
    private String updated;

    public String getAccessKey() {
        return accessKey;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEstablishingYear() {
        return establishingYear;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public LogoImage getLogoImage() {
        return logoImage;
    }

    public String getName() {
        return name;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getUpdated() {
        return updated;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstablishingYear(Integer establishingYear) {
        this.establishingYear = establishingYear;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setLogoImage(LogoImage logoImage) {
        this.logoImage = logoImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
