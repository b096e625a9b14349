package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A phone contact, and whether its owner is already a member.
 */
public class PhoneContactDTO implements Serializable {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("phone")
    private String phone;
    /**
     * Boxed: it is null when absent, and unboxing it in a condition throws.
     */
    @SerializedName("member")
    private Boolean member;

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getMember() {
        return member;
    }
}
