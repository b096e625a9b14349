/*
 * Holds one person's profile, read from or written to JSON through Gson and also storable with
 * Java serialization. Most accessors return the stored value unchanged. getFullName and
 * getLastName turn missing names into strings, and the two coordinate getters fill a null position
 * from the app-wide App values and keep it in the object. Only the names, father name, national id
 * and row id have setters, so every other value comes from deserialization.
 */
package com.rensalor.model;

import android.text.TextUtils;

import com.rensalor.App;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonDTO extends BaseDTO implements Serializable {

    /**
     * Codes for the sex field. That field is a BigDecimal, so a comparison needs a conversion
     * first, for example getSex().intValue() == FEMALE.
     */
    public static int MALE = 0;
    public static int FEMALE = 1;

    /**
     * This is a primitive long, so a missing rowId key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("rowId")
    private long rowId;

    @Expose
    @SerializedName("birthDate")
    private String birthDate;

    @Expose
    @SerializedName("firstChildBirthDate")
    private String firstChildBirthDate;

    @Expose
    @SerializedName("secondChildBirthDate")
    private String secondChildBirthDate;

    @Expose
    @SerializedName("anniversary")
    private String anniversary;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("birthPlace")
    private String birthPlace;

    @Expose
    @SerializedName("fatherName")
    private String fatherName;

    @Expose
    @SerializedName("education")
    private Integer education;

    /**
     * personType and sex are BigDecimal values, which keep the exact numeric form from JSON.
     * BigDecimal.equals also compares scale, so 1 and 1.0 are not equal, and compareTo or intValue
     * should be used to check the value.
     */
    @Expose
    @SerializedName("personType")
    private BigDecimal personType;

    @Expose
    @SerializedName("bloodType")
    private String bloodType;

    @Expose
    @SerializedName("nationalId")
    private String nationalId;

    @Expose
    @SerializedName("sex")
    private BigDecimal sex;

    @Expose
    @SerializedName("economicCode")
    private String economicCode;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;

    public String getAddress() {
        return address;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getEconomicCode() {
        return economicCode;
    }

    public Integer getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFirstChildBirthDate() {
        return firstChildBirthDate;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins first and last name with one space and skips whichever part TextUtils.isEmpty treats
     * as empty, which covers both null and "". For example, "Ann" and "Lee" give "Ann Lee", null
     * and "Lee" give "Lee", "Ann" and "" give "Ann", and two empty parts give "". The result is
     * never null.
     */
    public String getFullName(){
        String fullName = "";
        if(!TextUtils.isEmpty(firstName))
        {
            fullName = firstName;
            if (!TextUtils.isEmpty(lastName)) {
                fullName = fullName + " " + lastName;
            }
        }
        else if (!TextUtils.isEmpty(lastName))
        {
            fullName = fullName + lastName;
        }

        return fullName;
    }

    /**
     * Returns "" for a null or empty last name, so callers can concatenate the result without a
     * null check. The field itself stays null.
     */
    public String getLastName() {
        if (TextUtils.isEmpty(lastName))
            return "";

        return lastName;
    }

    /**
     * When no latitude was parsed, the current App.latitude is copied into the field. Later calls
     * then return that stored value, even if App.latitude changes afterwards.
     */
    public Double getLatitude() {
        if (latitude == null)
            latitude = App.latitude;

        return latitude;
    }

    /**
     * Uses the same fallback as getLatitude, with App.longitude. The two fields are filled on
     * separate calls, so the two values may come from App values read at different times.
     */
    public Double getLongitude() {
        if (longitude == null)
            longitude = App.longitude;

        return longitude;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }


    public String getNationalId() {
        return nationalId;
    }

    public BigDecimal getPersonType() {
        return personType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getRowId() {
        return rowId;
    }

    public String getSecondChildBirthDate() {
        return secondChildBirthDate;
    }

    public BigDecimal getSex() {
        return sex;
    }
    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

}
