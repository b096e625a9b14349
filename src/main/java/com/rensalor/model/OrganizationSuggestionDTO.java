package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A club the server suggests the user join.
 */
public class OrganizationSuggestionDTO implements Serializable {
    /**
     * Mapped, but it has no getter; only the title is read from outside.
     */
    @SerializedName("rowId")
    private Long rowId;
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
