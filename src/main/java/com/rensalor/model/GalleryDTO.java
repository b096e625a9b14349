/*
 * Read-only view of one gallery from Gson: its id, title, owning organization, the files it holds,
 * and which of four placements it is for.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryDTO implements Serializable {

    /**
     * files starts as an empty list, so when the JSON has no files key getFile returns that empty
     * list rather than null.
     */
    private List<FileDTO> files = new ArrayList<>();

    @SerializedName("organization")
    private OrganizationDTO organization;
    @SerializedName("rowId")
    private long rowId;
    private String title;

    public List<FileDTO> getFile() {
        return files;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    public long getRowId() {
        return rowId;
    }

    public String getTitle() {
        return title;
    }

    private Type type;

    public Type getType() {
        return type;
    }

    public enum Type {GALLERY, BANNER, HOME, MOBILE_SLIDE}
}
