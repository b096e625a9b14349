/*
 * Pairs a user id with the UserLoginData list that Gson maps from the persons key, and prints both
 * in toString.
 */
package com.rensalor.model.profile;

import com.rensalor.model.UserLoginData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonProfileModel {
    @Expose
    @SerializedName("userId")
    private Long userId;
    /**
     * The list starts null, and Gson leaves it null when persons is absent, so callers must check
     * before iterating.
     */
    @Expose
    @SerializedName("persons")
    private List<UserLoginData> persons = null;

    public List<UserLoginData> getPersons() {
        return persons;
    }

    public Long getUserId() {
        return userId;
    }

    public void setPersons(List<UserLoginData> persons) {
        this.persons = persons;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Uses the list's own toString; with userId 5 and no list the result is
        // PersonProfileModel{userId=5, persons=null}.
        return "PersonProfileModel{" +
                "userId=" + userId +
                ", persons=" + persons +
                '}';
    }
}
