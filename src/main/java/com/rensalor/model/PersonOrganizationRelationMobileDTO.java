/*
 * Gson-read entry of the getClubs list in ApiService, one per club the user is linked to, with
 * only getters, so values come solely from the response. Boxed fields stay null when the JSON
 * omits them; a club sent without an image gives a null getImage().
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A club the user belongs to, with the user's credit and points there.
 */
public class PersonOrganizationRelationMobileDTO implements Serializable {
    @SerializedName("organizationId")
    private Integer organizationId;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private FileDTO image;
    @SerializedName("credit")
    private Long credit;
    @SerializedName("point")
    private Long point;

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getTitle() {
        return title;
    }

    public FileDTO getImage() {
        return image;
    }

    public Long getCredit() {
        return credit;
    }

    public Long getPoint() {
        return point;
    }
}
