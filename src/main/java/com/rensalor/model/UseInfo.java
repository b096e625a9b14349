/*
 * Holds the data returned for a signed-in user: an access key and ticket, user, person, role and
 * organization ids and names, file details, an expireMinute value and several flags. It is a plain
 * Gson-mapped holder: each field has a getter and a setter, and no method checks or derives
 * anything.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseInfo {

    @Expose
    @SerializedName("accessKey")
    private String accessKey;
    /**
     * Boolean wrappers rather than boolean, so a key missing from the JSON stays null, and callers
     * that unbox active, ssoLogin or viewAppHint must handle that case.
     */
    @Expose
    @SerializedName("active")
    private Boolean active;

    /**
     * Ids and counts are Integer, so Gson rejects JSON numbers outside the int range with a
     * JsonSyntaxException rather than truncating them.
     */
    @Expose
    @SerializedName("expireMinute")
    private Integer expireMinute;
    @Expose
    @SerializedName("fileAuthorization")
    private String fileAuthorization;
    @Expose
    @SerializedName("fileId")
    private Integer fileId;
    @Expose
    @SerializedName("fullName")
    private String fullName;

    /**
     * The capitalisation idOTL is used in the JSON key as well, and getIdOTL and setIdOTL follow
     * it.
     */
    @Expose
    @SerializedName("idOTL")
    private Integer idOTL;

    /**
     * imageContent is kept as a plain String, and nothing in this class decodes it.
     */
    @Expose
    @SerializedName("imageContent")
    private String imageContent;
    @Expose
    @SerializedName("orgName")
    private String orgName;
    @Expose
    @SerializedName("organizationId")
    private Integer organizationId;
    @Expose
    @SerializedName("personId")
    private Integer personId;
    @Expose
    @SerializedName("roleId")
    private Integer roleId;

    @Expose
    @SerializedName("roleName")
    private String roleName;
    @Expose
    @SerializedName("ssoLogin")
    private Boolean ssoLogin;
    /**
     * ticket, like accessKey, is stored and returned as it is; this class does not check expiry or
     * validity.
     */
    @Expose
    @SerializedName("ticket")
    private String ticket;

    @Expose
    @SerializedName("userId")
    private Integer userId;

    @Expose
    @SerializedName("userRoleId")
    private Integer userRoleId;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("viewAppHint")
    private Boolean viewAppHint;

    /**
     * Getters return the fields directly and give null for any key absent from the JSON.
     */
    public String getAccessKey() {
        return accessKey;
    }

    public Boolean getActive() {
        return active;
    }

    public Integer getExpireMinute() {
        return expireMinute;
    }

    public String getFileAuthorization() {
        return fileAuthorization;
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getFullName() {
        return fullName;
    }

    public Integer getIdOTL() {
        return idOTL;
    }

    public String getImageContent() {
        return imageContent;
    }

    public String getOrgName() {
        return orgName;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public Integer getPersonId() {
        return personId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public Boolean getSsoLogin() {
        return ssoLogin;
    }

    public String getTicket() {
        return ticket;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getUserRoleId() {
        return userRoleId;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getViewAppHint() {
        return viewAppHint;
    }

    /**
     * Setters assign without validation, so null or empty values are accepted.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setExpireMinute(Integer expireMinute) {
        this.expireMinute = expireMinute;
    }

    public void setFileAuthorization(String fileAuthorization) {
        this.fileAuthorization = fileAuthorization;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdOTL(Integer idOTL) {
        this.idOTL = idOTL;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSsoLogin(Boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserRoleId(Integer userRoleId) {
        this.userRoleId = userRoleId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewAppHint(Boolean viewAppHint) {
        this.viewAppHint = viewAppHint;
    }

}
