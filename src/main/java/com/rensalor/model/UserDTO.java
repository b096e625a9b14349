/*
 * Represents a user account as exchanged in JSON: login name, password, contact details, company,
 * expiry, the linked person and file, and a list of roles. Most getters return fields directly;
 * getFullName substitutes a fallback text for an empty name, and isEmailIsConfirmed unboxes its
 * flag.
 */
package com.rensalor.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserDTO extends BaseDTO implements Serializable {

    @Expose
    @SerializedName("accessKey")
    private String accessKey;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * Boxed Boolean, so the flag is null until Gson or setEmailIsConfirmed fills it.
     */
    @Expose
    @SerializedName("emailIsConfirmed")
    private Boolean emailIsConfirmed;

    @Expose
    @SerializedName("expireDate")
    private String expireDate;

    @Expose
    @SerializedName("file")
    private FileDTO file;

    @Expose
    @SerializedName("fullName")
    private String fullName;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("person")
    private PersonDTO person;

    /**
     * Primitive long, so a missing rowId key leaves 0, and 0 cannot be told apart from an absent
     * id.
     */
    @Expose
    @SerializedName("rowId")
    private long rowId;

    @Expose
    @SerializedName("sex")
    private Integer sex;

    @Expose
    @SerializedName("userPassword")
    private String userPassword;

    @Expose
    @SerializedName("userRoles")
    private List<UserRoleDTO> userRoles;

    @Expose
    @SerializedName("username")
    private String username;

    public String getAccessKey() {
        return accessKey;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public FileDTO getFile() {
        return file;
    }

    /**
     * TextUtils.isEmpty counts both null and the empty string as empty, and either returns the
     * fixed Persian fallback. The field keeps its raw value, so setFullName("") followed by
     * getFullName() gives the fallback.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(fullName))
            return "نامشخص";
        else
            return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public PersonDTO getPerson() {
        return person;
    }

    public long getRowId() {
        return rowId;
    }

    public Integer getSex() {
        return sex;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Returns the stored list reference itself, so any changes the caller makes affect this
     * object.
     */
    public List<UserRoleDTO> getUserRoles() {
        return userRoles;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Auto-unboxes emailIsConfirmed, so this throws NullPointerException if neither the JSON nor
     * the setter has set the flag.
     */
    public boolean isEmailIsConfirmed() {
        return emailIsConfirmed;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes a primitive and boxes it, so the flag is never null after this call.
     */
    public void setEmailIsConfirmed(boolean emailIsConfirmed) {
        this.emailIsConfirmed = emailIsConfirmed;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFile(FileDTO file) {
        this.file = file;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPerson(PersonDTO person) {
        this.person = person;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserRoles(List<UserRoleDTO> userRoles) {
        this.userRoles = userRoles;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
