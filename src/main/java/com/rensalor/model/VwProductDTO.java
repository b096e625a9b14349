/*
 * Holds one product record exchanged as JSON through Gson, with plain getters and setters and no
 * validation, so any field may be null or hold any value. Unlike the card record it has setters,
 * so callers can also build or edit instances by hand before serializing them.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * adding or removing any member changes it.
 */
public class VwProductDTO extends BaseDTO implements Serializable {
	private String barcode;
	private String brand;
	@SerializedName("fileId")
	private Long fileId;
	@SerializedName("lmsProductCategoryName")
	private String lmsProductCategoryName;
	private String name;
	@SerializedName("organizationAccessKey")
	private String organizationAccessKey;
	@SerializedName("organizationCategoryName")
	private String organizationCategoryName;
	@SerializedName("organizationId")
	private Long organizationId;
	@SerializedName("organizationName")
	private String organizationName;
	@SerializedName("organizationProductCategoryId")
	private Long organizationProductCategoryId;
	@SerializedName("organizationSideCategoryId")
	private Long organizationSideCategoryId;
	/**
	 * Price is a boxed Long, so a missing JSON value leaves it null, and unboxing that null into a
	 * long throws NullPointerException. A fractional JSON number such as 12.5 makes Gson reject
	 * the input.
	 */
	private Long price;
	@SerializedName("productCategoryId")
	private Long productCategoryId;
	@SerializedName("rowId")
	private Long rowId;
	@SerializedName("sourceDbId")
	private Long sourceDbId;
	private String unit;

	public String getBarcode() {
		return barcode;
	}
	public String getBrand() {
		return brand;
	}
	public Long getFileId() {
		return fileId;
	}
	public String getLmsProductCategoryName() {
		return lmsProductCategoryName;
	}
	public String getName() {
		return name;
	}
	public String getOrganizationAccessKey() {
		return organizationAccessKey;
	}
	public String getOrganizationCategoryName() {
		return organizationCategoryName;
	}
	public Long getOrganizationId() {
		return organizationId;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public Long getOrganizationProductCategoryId() {
		return organizationProductCategoryId;
	}
	public Long getOrganizationSideCategoryId() {
		return organizationSideCategoryId;
	}
	public Long getPrice() {
		return price;
	}
	public Long getProductCategoryId() {
		return productCategoryId;
	}
	public Long getRowId() {
		return rowId;
	}
	public Long getSourceDbId() {
		return sourceDbId;
	}
	public String getUnit() {
		return unit;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
	public void setLmsProductCategoryName(String lmsProductCategoryName) {
		this.lmsProductCategoryName = lmsProductCategoryName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrganizationAccessKey(String organizationAccessKey) {
		this.organizationAccessKey = organizationAccessKey;
	}
	public void setOrganizationCategoryName(String organizationCategoryName) {
		this.organizationCategoryName = organizationCategoryName;
	}
	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	public void setOrganizationProductCategoryId(Long organizationProductCategoryId) {
		this.organizationProductCategoryId = organizationProductCategoryId;
	}
	public void setOrganizationSideCategoryId(Long organizationSideCategoryId) {
		this.organizationSideCategoryId = organizationSideCategoryId;
	}
	/**
	 * Stores the value as given, including null, with no range or sign check.
	 */
	public void setPrice(Long price) {
		this.price = price;
	}
	public void setProductCategoryId(Long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
	public void setSourceDbId(Long sourceDbId) {
		this.sourceDbId = sourceDbId;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
