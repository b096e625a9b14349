/*
 * Holds one card record read from JSON: Gson binds each private field to the key named in its
 * @SerializedName, and callers read values through getters only. No setters or constructors are
 * declared, so fields get values only by reflection, as Gson does while deserializing, and stay
 * null for keys missing from the input.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets instances go through Java object streams, and BaseDTO's members come along
 * with each instance.
 */
public class VwCcardDTO extends BaseDTO implements Serializable {
	/**
	 * The fixed version number lets serialized instances still be read back after compatible edits
	 * to the class; changing it breaks reading of streams written before the change.
	 */
	private static final long serialVersionUID = 234529630317362935L;

	/**
	 * Each annotation pins the JSON key, so renaming a Java field does not change the key Gson
	 * expects.
	 */
	@SerializedName("activeStr")
	private String activeStr;
	@SerializedName("ccardClassId")
	private Long ccardClassId;
	@SerializedName("ccardClassName")
	private String ccardClassName;
	@SerializedName("ccardNAId")
	private Long ccardNAId;
	@SerializedName("ccardNumber")
	private String ccardNumber;
	@SerializedName("ccardPassword")
	private String ccardPassword;
	@SerializedName("issuerOrganizationId")
	private Long issuerOrganizationId;
	@SerializedName("issuerOrganizationName")
	private String issuerOrganizationName;
	@SerializedName("naCcardNumber")
	private String naCcardNumber;
	@SerializedName("organizationAccessKey")
	private String organizationAccessKey;
	@SerializedName("organizationId")
	private Long organizationId;
	@SerializedName("organizationName")
	private String organizationName;
	@SerializedName("personId")
	private Long personId;
	@SerializedName("personName")
	private String personName;
	@SerializedName("personOrganizationRelationId")
	private Long personOrganizationRelationId;
	@SerializedName("rowId")
	private Long rowId;

	public String getActiveStr() {
		return activeStr;
	}
	public Long getCcardClassId() {
		return ccardClassId;
	}
	public String getCcardClassName() {
		return ccardClassName;
	}
	public Long getCcardNAId() {
		return ccardNAId;
	}
	public String getCcardNumber() {
		return ccardNumber;
	}
	public String getCcardPassword() {
		return ccardPassword;
	}
	public Long getIssuerOrganizationId() {
		return issuerOrganizationId;
	}
	public String getIssuerOrganizationName() {
		return issuerOrganizationName;
	}
	public String getNaCcardNumber() {
		return naCcardNumber;
	}
	public String getOrganizationAccessKey() {
		return organizationAccessKey;
	}
	public Long getOrganizationId() {
		return organizationId;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public Long getPersonId() {
		return personId;
	}
	public String getPersonName() {
		return personName;
	}
	public Long getPersonOrganizationRelationId() {
		return personOrganizationRelationId;
	}
	public Long getRowId() {
		return rowId;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
