/*
 * Login request body serialized by Gson. Phone is always set by a constructor, code only by the
 * two-argument one, and deviceId only through its setter.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login request: the mobile number, the SMS activation code and the device id.
 */
public class LoginModel implements Serializable {
    @SerializedName("phone")
    private String phone;
    @SerializedName("code")
    private String code;
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Leaves code and deviceId null.
     */
    public LoginModel(String phone) {
        this.phone = phone;
    }

    public LoginModel(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
