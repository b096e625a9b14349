/*
 * Holds one organization's notification setting as exchanged through Gson: the organization's
 * name, id and image id, a flag for whether notifications are received, and a ticket string. Name
 * and image id have getters only, while id, flag and ticket also have setters.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class OrganizationNotificationStatus {


    @SerializedName("organizationName")
    private String organizationName;
    @SerializedName("organizationRowId")
    private Long organizationRowId;
    /**
     * The JSON key is getNotification, so the bean getter for it becomes getGetNotification.
     */
    @SerializedName("getNotification")
    private Boolean getNotification;
    private String ticket;

    /**
     * The key ImageId is capitalized, and Gson matches it case-sensitively.
     */
    @SerializedName("ImageId")
    private Long ImageId;

    public Long getImageId() {
        return ImageId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Long getOrganizationRowId() {
        return organizationRowId;
    }

    public Boolean getGetNotification() {
        return getNotification;
    }

    public String getTicket() {
        return ticket;
    }

    public void setOrganizationRowId(Long organizationRowId) {
        this.organizationRowId = organizationRowId;
    }

    public void setGetNotification(Boolean getNotification) {
        this.getNotification = getNotification;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
