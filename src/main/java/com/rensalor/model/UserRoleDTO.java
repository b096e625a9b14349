package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A role the user holds.
 */
public class UserRoleDTO implements Serializable {
    /**
     * Mapped from the reply, but it has no accessor here.
     */
    @SerializedName("rowId")
    private Long rowId;
}
