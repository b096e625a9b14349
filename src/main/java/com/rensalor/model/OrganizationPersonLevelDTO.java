package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A level of a club's membership ladder.
 */
public class OrganizationPersonLevelDTO implements Serializable {
    /**
     * Only the name is mapped; Gson skips the other fields of the reply.
     */
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
