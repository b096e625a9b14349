/*
 * Holds one product as read-only data, filled by Gson from the JSON keys named in the annotations
 * and storable as a whole with Java serialization. With no setters, the values change only through
 * deserialization.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductDTO extends BaseDTO implements Serializable {
    @SerializedName("barcode")
    private String barcode;
    @SerializedName("brand")
    private String brand;
    @SerializedName("file")
    private Long file;
    @SerializedName("name")
    private String name;
    /**
     * Gson parses this nested organization recursively from the JSON object under the
     * "organization" key.
     */
    @SerializedName("organization")
    private OrganizationDTO organization;
    @SerializedName("organizationSideCategoryId")
    private Long organizationSideCategoryId;
    /**
     * The price is a whole-number Long with no fractional part, and it is null when the key is
     * absent.
     */
    @SerializedName("price")
    private Long price;
    @SerializedName("rowId")
    private Long rowId;
    @SerializedName("sourceDbId")
    private Long sourceDbId;
    @SerializedName("unit")
    private String unit;

    /**
     * The no-argument constructor assigns nothing, so every field stays null until Gson fills it.
     */
    public ProductDTO() {
    }

    public String getBarcode() {
        return this.barcode;
    }

    public String getBrand() {
        return this.brand;
    }

    public Long getFile() {
        return this.file;
    }

    public String getName() {
        return this.name;
    }

    public OrganizationDTO getOrganization() {
        return this.organization;
    }

    public Long getOrganizationSideCategoryId() {
        return this.organizationSideCategoryId;
    }

    public Long getPrice() {
        return this.price;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public Long getSourceDbId() {
        return this.sourceDbId;
    }

    public String getUnit() {
        return this.unit;
    }
}
