/*
 * Holds a person's profile fields as Gson maps them from JSON, including a nested Person_ object
 * under the key person. Plain getters and setters store values without validation. Fields are
 * boxed types or strings, so any of them can be null when the JSON omits its key, and dates and
 * codes stay as raw text.
 */
package com.rensalor.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Does not implement Serializable, unlike Person_, so writing a Person to an ObjectOutputStream
 * throws NotSerializableException.
 */
public class Person{
    @Expose
    @SerializedName("accessKey")
    private String accessKey;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("birthCertificate")
    private String birthCertificate;
    /**
     * birthDate, and membershipDate below it, are raw strings; nothing here parses them or checks
     * their format.
     */
    @Expose
    @SerializedName("birthDate")
    private String birthDate;
    @Expose
    @SerializedName("fatherName")
    private String fatherName;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("fullTitle")
    private String fullTitle;
    @Expose
    @SerializedName("invitationCode")
    private String invitationCode;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("membershipDate")
    private String membershipDate;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @Expose
    @SerializedName("nationalId")
    private String nationalId;
    /**
     * The nested object repeats active, fullTitle, mobileNumber, nationalId, personType and rowId.
     * The two copies are separate fields, so setting one does not update the other.
     */
    @Expose
    @SerializedName("person")
    private Person_ person;
    /**
     * personType is an Integer code with no mapping here; this class neither checks nor interprets
     * its values.
     */
    @Expose
    @SerializedName("personType")
    private Integer personType;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("postalCode")
    private String postalCode;
    /**
     * rowId is an Integer, so an id above 2147483647 in the JSON fails to parse. sourceDbId below
     * is a String and accepts either a JSON string or a JSON number.
     */
    @Expose
    @SerializedName("rowId")
    private Integer rowId;
    @Expose
    @SerializedName("sourceDbId")
    private String sourceDbId;

    public String getAccessKey() {
        return accessKey;
    }

    public Boolean getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthCertificate() {
        return birthCertificate;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMembershipDate() {
        return membershipDate;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalId() {
        return nationalId;
    }

    /**
     * Returns the held nested object itself, so changes made through it are visible in this
     * Person.
     */
    public Person_ getPerson() {
        return person;
    }

    public Integer getPersonType() {
        return personType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getSourceDbId() {
        return sourceDbId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthCertificate(String birthCertificate) {
        this.birthCertificate = birthCertificate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMembershipDate(String membershipDate) {
        this.membershipDate = membershipDate;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    /**
     * Replaces the nested reference without copying it. Passing null removes the nested object,
     * and the outer fields keep their values.
     */
    public void setPerson(Person_ person) {
        this.person = person;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setSourceDbId(String sourceDbId) {
        this.sourceDbId = sourceDbId;
    }
}
