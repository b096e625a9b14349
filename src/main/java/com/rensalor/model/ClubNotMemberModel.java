/*
 * Gson-mapped, Serializable record holding a name, full title, description, founding year, logo
 * file, active flag, access key, and created and updated stamps. Each field has a plain getter and
 * setter; nothing is derived or validated.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClubNotMemberModel implements Serializable {

    @Expose
    @SerializedName("accessKey")
    private String accessKey;

    /**
     * Boxed Boolean, so an absent key yields null, which is distinct from false. Unboxing it
     * without a null check would throw.
     */
    @Expose
    @SerializedName("active")
    private Boolean active;

    /**
     * The created and updated stamps stay raw strings. Nothing here parses them, so their format
     * is whatever the server sends.
     */
    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Integer, so it is null when the key is missing.
     */
    @Expose
    @SerializedName("establishingYear")
    private Integer establishingYear;

    @Expose
    @SerializedName("fullTitle")
    private String fullTitle;

    /**
     * Gson builds a nested FileDTO from the object under logoImage.
     */
    @Expose
    @SerializedName("logoImage")
    private FileDTO logoImage;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Integer here, while other models in this package carry rowId as Long.
     */
    @Expose
    @SerializedName("rowId")
    private Integer rowId;

    @Expose
    @SerializedName("updated")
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

    public FileDTO getLogoImage() {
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

    public void setLogoImage(FileDTO logoImage) {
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
