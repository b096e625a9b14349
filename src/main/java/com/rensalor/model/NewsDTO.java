/*
 * Read-only news item parsed by Gson: title, content, link, a from-to date range, an optional
 * product, a file and an owning organization. No setters exist, so the fields are filled by
 * deserialization and not through methods here.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsDTO extends BaseDTO implements Serializable {

    @SerializedName("product")
    private ProductDTO product;
    @SerializedName("file")
    private FileDTO file;
    @SerializedName("content")
    private String content;
    @SerializedName("link")
    private String link;
    /**
     * fromDate and toDate stay raw strings; no date parsing or range check happens in this class.
     */
    @SerializedName("fromDate")
    private String fromDate;
    @SerializedName("toDate")
    private String toDate;
    @SerializedName("title")
    private String title;
    /**
     * rowId is a primitive long, so a missing key reads as 0.
     */
    @SerializedName("rowId")
    private long rowId;
    @SerializedName("organization")
    private OrganizationDTO organization;

    public long getRowId() {
        return rowId;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTitle() {
        return title;
    }

    public FileDTO getFile() {
        return file;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    public ProductDTO getProduct() {
        return product;
    }
}
