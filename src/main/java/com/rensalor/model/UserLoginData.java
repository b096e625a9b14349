/*
 * Describes one logged-in person record (names, contact and identity details, a level and its
 * date, and creator and updater links) and keeps a list of such records on the device through
 * Hawk. All the static methods work on one Hawk key: insert writes the list, getAll reads it,
 * remove deletes it, and the three update methods read it and write it back inside try blocks.
 * Hawk must be initialised before any static method runs. Instances are Serializable and
 * Gson-mapped, and toString prints their fields.
 */
package com.rensalor.model;

import com.orhanobut.hawk.Hawk;

import com.google.gson.annotations.Expose;
import com.rensalor.model.profile.CreatedBy;
import com.rensalor.model.profile.UpdatedBy;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserLoginData implements Serializable {

    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("birthDate")
    private String birthDate;
    @Expose
    @SerializedName("created")
    private String created;

    /**
     * createdBy and updatedBy are nested objects from the profile package, read as JSON objects
     * under their own keys.
     */
    @Expose
    @SerializedName("createdBy")
    private CreatedBy createdBy;
    /**
     * dateLvl and lvl have getters but no setters, so only deserialization fills them.
     */
    @Expose
    @SerializedName("dateLvl")
    private String dateLvl;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("fullTitle")
    private String fullTitle;

    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("lvl")
    private String lvl;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * Identity and phone values are Strings, so leading zeros and any formatting in the JSON are
     * kept.
     */
    @Expose
    @SerializedName("nationalId")
    private String nationalId;
    @Expose
    @SerializedName("notificationId")
    private String notificationId;

    @Expose
    @SerializedName("personType")
    private Integer personType;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("rowId")
    private Long rowId;
    @Expose
    @SerializedName("sex")
    private Integer sex;
    @Expose
    @SerializedName("updated")
    private String updated;
    @Expose
    @SerializedName("updatedBy")
    private UpdatedBy updatedBy;

    /**
     * Returns whatever Hawk holds under user_info. insert, remove and the update
     * methods share that key, so keep it identical in all of them. The result is unchecked: null
     * passes through as null, a non-List value throws ClassCastException here, and a List of
     * another element type fails only when an element is used.
     */
    public static List<UserLoginData> getAll() {
        return Hawk.get("user_info");
    }

    /**
     * Replaces any list stored before under the same key.
     */
    public static void insert(List<UserLoginData> users) {
        Hawk.put("user_info", users);
    }

    /**
     * Deletes the key, after which getAll returns null rather than an empty list.
     */
    public static void remove() {
        Hawk.delete("user_info");
    }

    // Stores the saved list again unchanged; the argument is not used.
    public static void updateData(String fullTitle) {
        // The try also covers getAll, so a ClassCastException caused by a wrongly typed stored
        // value is caught and printed instead of reaching the caller.
        try {
            List<UserLoginData> all = getAll();

            // If getAll returned null, that same null is handed back to Hawk.put.
            Hawk.put("user_info", all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the saved list again unchanged; the arguments are not used.
    public static void updateLvlAndName(String levelName, String pointsRemaining, String fullTitle) {
        // Follows the same read-and-rewrite pattern as updateData; any exception is printed and
        // swallowed, so callers get no signal that it failed.
        try {
            List<UserLoginData> all = getAll();

            Hawk.put("user_info", all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the saved list again unchanged; the argument is not used.
    public static void updateName(String fullTitle) {
        // Same in effect as updateData: the list is rewritten under the same key, and errors are
        // only printed.
        try {
            List<UserLoginData> all = getAll();

            Hawk.put("user_info", all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCreated() {
        return created;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public String getDateLvl() {
        return dateLvl;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns fullTitle as stored; unlike the fallback getters in the other models, null and empty
     * values pass straight through.
     */
    public String getFullTitle() {
        return fullTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLvl() {
        return lvl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public Integer getPersonType() {
        return personType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * rowId is a boxed Long, so this returns null when the JSON had no id.
     */
    public Long getRowId() {
        return rowId;
    }

    public Integer getSex() {
        return sex;
    }

    public String getUpdated() {
        return updated;
    }

    public UpdatedBy getUpdatedBy() {
        return updatedBy;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Changes only this instance; to persist the change, the list holding it must be passed to
     * insert again.
     */
    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUpdatedBy(UpdatedBy updatedBy) {
        this.updatedBy = updatedBy;
    }

    @Override
    public String toString() {
        // Lists all twenty fields. Null values print as the text null, and createdBy and
        // updatedBy use their own toString. Add new fields here to keep the output complete.
        return "UserLoginData{" +
                "createdBy=" + createdBy +
                ", created='" + created + '\'' +
                ", updatedBy=" + updatedBy +
                ", updated='" + updated + '\'' +
                ", active=" + active +
                ", fullTitle='" + fullTitle + '\'' +
                ", rowId=" + rowId +
                ", nationalId='" + nationalId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", address='" + address + '\'' +
                ", email='" + email + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sex=" + sex +
                ", personType=" + personType +
                ", notificationId='" + notificationId + '\'' +
                ", lvl='" + lvl + '\'' +
                ", dateLvl='" + dateLvl + '\'' +
                '}';
    }
}
