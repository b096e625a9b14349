/*
 * Request body for guest login. Gson writes each of the six fields under its SerializedName key,
 * and with no setters or getters the constructor fixes every value.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Guest login request: the fixed guest person, code and mobile, the club, language and version.
 */
public class LoginGuestModel implements Serializable {
    @SerializedName("personId")
    private Integer personId;
    @SerializedName("code")
    private String code;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("organizationId")
    private Integer organizationId;
    @SerializedName("language")
    private String language;
    @SerializedName("version")
    private Integer version;

    /**
     * Arguments are stored as given, with no checks; the boxed ones may be null.
     */
    public LoginGuestModel(Integer personId, String code, String mobile, Integer organizationId, String language, Integer version) {
        this.personId = personId;
        this.code = code;
        this.mobile = mobile;
        this.organizationId = organizationId;
        this.language = language;
        this.version = version;
    }
}
