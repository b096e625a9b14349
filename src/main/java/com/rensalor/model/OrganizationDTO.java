/*
 * Describes an organization as Gson exchanges it: identity, contact data, owner and marketer
 * names, location, counters, flags, a logo, galleries, and links to a parent and child
 * organizations of the same type. Most accessors pass fields through unchanged. getInstagram and
 * getTelegram strip one leading @ from the stored handle. Boolean flags have boxed getters that
 * may return null, alongside primitive getters that unbox and so need the field set. Several
 * setters are overloaded for boolean and Boolean.
 */
package com.rensalor.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrganizationDTO extends BaseDTO implements Serializable {
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("galleryList")
    private List<GalleryDTO> galleryList;
    @SerializedName("rowId")
    private Long rowId;
    @SerializedName("fullName")
    private String fullName;
    /**
     * isMember is a boxed Boolean, so it is null when the JSON omits it; getMember passes that
     * null through, while isMember unboxes it.
     */
    @SerializedName("isMember")
    private Boolean isMember;
    private String name;
    private String email;
    @SerializedName("clubUrl")
    private String clubUrl;
    private String address;
    private String tel;
    private String fax;
    private String code;
    @SerializedName("hasDefaultRules")
    private Boolean hasDefaultRules;
    @SerializedName("hasDefaultSmses")
    private Boolean hasDefaultSmses;
    @SerializedName("logoImage")
    private FileDTO logoImage;
    @SerializedName("organizationType")
    private Integer organizationType;
    /**
     * parentOrg nests the same type, so the JSON can describe a chain of parents, and the
     * organizations list nests children the same way.
     */
    @SerializedName("parentOrg")
    private OrganizationDTO parentOrg;
    @SerializedName("hasDefaultReports")
    private Boolean hasDefaultReports;
    @SerializedName("nationalIdImportant")
    private Boolean nationalIdImportant;

    @SerializedName("ownerFirstName")
    private String ownerFirstName;

    @SerializedName("ownerLastName")
    private String ownerLastName;

    @SerializedName("establishingYear")
    private Long establishingYear;

    /**
     * point and credit are Double, not BigDecimal, so amounts read from JSON are subject to
     * floating-point rounding.
     */
    @SerializedName("point")
    private Double point;

    @SerializedName("credit")
    private Double credit;
    /**
     * orderr and order are separate fields read from keys orderr and order. Each has its own
     * getter and setter, and setting one never changes the other.
     */
    @SerializedName("orderr")
    private Long orderr;

    @SerializedName("canJoinInApp")
    private Boolean canJoinInApp;

    @SerializedName("bonusCount")
    private Integer bonusCount;

    private List<OrganizationDTO> organizations;
    private String description;
    @SerializedName("imageName")
    private String imageName;
    @SerializedName("sourceDbId")
    private Long sourceDbId;

    private Long order;
    /**
     * longitude and latitude are boxed, so an organization without coordinates has null here
     * rather than 0.0.
     */
    private Double longitude;
    private Double latitude;
    @SerializedName("marketerFirstName")
    private String marketerFirstName;
    @SerializedName("marketerLastName")
    private String marketerLastName;
    @SerializedName("marketerMobile")
    private String marketerMobile;
    @SerializedName("marketerCode")
    private String marketerCode;
    @SerializedName("accessKey")
    private String accessKey;
    private String telegram;
    private String instagram;

    @SerializedName("webSite")
    private String webSite;

    public String getInstagram() {
        if (!TextUtils.isEmpty(instagram)) {
            if (instagram.startsWith("@"))
                return instagram.substring(1);
            else return instagram;
        } else {
            // A null or empty handle is returned as it is, so null stays null and "" stays "".
            return instagram;
        }
    }

    /**
     * Follows the same rule as getInstagram: one leading @ is removed, and null or empty input
     * comes back unchanged.
     */
    public String getTelegram() {
        if (!TextUtils.isEmpty(telegram)) {
            if (telegram.startsWith("@"))
                return telegram.substring(1);
            else return telegram;
        } else {
            return telegram;
        }
    }

    public Boolean getMember() {
        return isMember;
    }

    /**
     * Precondition: isMember must be non-null, because unboxing a null Boolean to boolean throws
     * NullPointerException; getMember is the null-tolerant form.
     */
    public boolean isMember() {
        return isMember;
    }

    /**
     * Overloaded with setMember(Boolean). A primitive argument such as true resolves here, while a
     * Boolean argument resolves to the boxed form, which alone can store null.
     */
    public void setMember(boolean member) {
        isMember = member;
    }

    public String getOwnerFirstName() {
        return ownerFirstName;
    }

    public String getOwnerLastName() {
        return ownerLastName;
    }

    public Boolean getHasDefaultRules() {
        return hasDefaultRules;
    }

    public Boolean getHasDefaultSmses() {
        return hasDefaultSmses;
    }

    public List<GalleryDTO> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<GalleryDTO> galleryList) {
        this.galleryList = galleryList;
    }

    public Boolean getHasDefaultReports() {
        return hasDefaultReports;
    }

    public FileDTO getLogoImage() {
        return logoImage;
    }

    public Integer getOrganizationType() {
        return organizationType;
    }

    public OrganizationDTO getParentOrg() {
        return parentOrg;
    }

    public List<OrganizationDTO> getOrganizations() {
        return organizations;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public Long getOrder() {
        return order;
    }

    public Long getEstablishingYear() {
        return establishingYear;
    }

    public Long getSourceDbId() {
        return sourceDbId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getMarketerCode() {
        return marketerCode;
    }

    public Boolean getNationalIdImportant() {
        return nationalIdImportant;
    }

    public String getTel() {
        return tel;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCode() {
        return code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEstablishingYear(Long establishingYear) {
        this.establishingYear = establishingYear;
    }

    public void setSourceDbId(Long sourceDbId) {
        this.sourceDbId = sourceDbId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setMarketerCode(String marketerCode) {
        this.marketerCode = marketerCode;
    }



    /**
     * Returns the description field as stored, with no trimming or default.
     */
    public String getDescription() {
        return this.description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }



    public void setOrganizationType(Integer organizationType) {
        this.organizationType = organizationType;
    }

    /**
     * setOrderr writes only orderr; setOrder writes the separate order field.
     */
    public void setOrderr(Long orderr) {
        this.orderr = orderr;
    }


    public void setOrganizations(List<OrganizationDTO> organizations) {
        this.organizations = organizations;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setBonusCount(Integer bonusCount) {
        this.bonusCount = bonusCount;
    }

    /**
     * Overloaded with setCanJoinInApp(boolean). Only this boxed form can store null, which would
     * then make both primitive getters throw.
     */
    public void setCanJoinInApp(Boolean canJoinInApp) {
        this.canJoinInApp = canJoinInApp;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public void setPoint(Double point) {
        this.point = point;
    }

    public void setOwnerFirstName(String ownerFirstName) {
        this.ownerFirstName = ownerFirstName;
    }

    public void setOwnerLastName(String ownerLastName) {
        this.ownerLastName = ownerLastName;
    }

    public void setNationalIdImportant(Boolean nationalIdImportant) {
        this.nationalIdImportant = nationalIdImportant;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHasDefaultSmses(Boolean hasDefaultSmses) {
        this.hasDefaultSmses = hasDefaultSmses;
    }

    public void setLogoImage(FileDTO logoImage) {
        this.logoImage = logoImage;
    }

    public void setHasDefaultReports(Boolean hasDefaultReports) {
        this.hasDefaultReports = hasDefaultReports;
    }

    public void setHasDefaultRules(Boolean hasDefaultRules) {
        this.hasDefaultRules = hasDefaultRules;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }

    public void setParentOrg(OrganizationDTO parentOrg) {
        this.parentOrg = parentOrg;
    }

    public void setMarketerMobile(String marketerMobile) {
        this.marketerMobile = marketerMobile;
    }

    public String getMarketerMobile() {
        return marketerMobile;
    }

    public void setMarketerLastName(String marketerLastName) {
        this.marketerLastName = marketerLastName;
    }

    public String getMarketerLastName() {
        return marketerLastName;
    }

    public void setMarketerFirstName(String marketerFirstName) {
        this.marketerFirstName = marketerFirstName;
    }

    public String getMarketerFirstName() {
        return marketerFirstName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Long getOrderr() {
        return orderr;
    }


    public Integer getBonusCount() {
        return bonusCount;
    }

    /**
     * isCanJoinInApp and getCanJoinInApp both unbox canJoinInApp, so each throws
     * NullPointerException while the field is null.
     */
    public boolean isCanJoinInApp() {
        return canJoinInApp;
    }

    public Double getCredit() {
        return credit;
    }

    public Double getPoint() {
        return point;
    }

    public boolean getCanJoinInApp() {
        return canJoinInApp;
    }

    public String getClubUrl() {
        return clubUrl;
    }

    public void setClubUrl(String clubUrl) {
        this.clubUrl = clubUrl;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * The stored handle keeps any leading @; only the getter strips it.
     */
    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    /**
     * A primitive argument resolves here, and it is boxed into the field, so after this call the
     * primitive getters are able to unbox it.
     */
    public void setCanJoinInApp(boolean canJoinInApp) {
        this.canJoinInApp = canJoinInApp;
    }

    public String getWebSite() {
        return webSite;
    }
}
