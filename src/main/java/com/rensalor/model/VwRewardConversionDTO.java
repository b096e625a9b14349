/*
 * Holds one reward conversion record read from JSON by Gson and exposed through getters only. With
 * no setters, fields get values by reflection and stay null when the input lacks their key. It
 * neither extends BaseDTO nor implements Serializable, unlike the other two view records.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class VwRewardConversionDTO {
	@SerializedName("count")
	private Integer count;

	@SerializedName("fromRewardId")
	private Long fromRewardId;

	/**
	 * liked and status use BigDecimal, so Gson keeps each JSON number exactly instead of rounding
	 * it through a double. Compare them with compareTo, because equals also checks scale: 1.0 is
	 * not equal to 1.00.
	 */
	@SerializedName("liked")
	private BigDecimal liked;

	@SerializedName("organizationAccessKey")
	private String organizationAccessKey;

	@SerializedName("organizationPhoto")
	private String organizationPhoto;

	@SerializedName("personId")
	private Long personId;

	@SerializedName("personName")
	private String personName;

	private String photo;

	@SerializedName("rewardConversionFormulaId")
	private Long rewardConversionFormulaId;

	@SerializedName("rowId")
	private Long rowId;

	@SerializedName("status")
	private BigDecimal status;

	@SerializedName("statusTxt")
	private String statusTxt;

	@SerializedName("toOrganizationName")
	private String toOrganizationName;

	@SerializedName("toReward")
	private String toReward;

	@SerializedName("toRewardId")
	private Long toRewardId;

	/**
	 * Date and time stay as raw strings; nothing here parses them or checks their format.
	 */
	@SerializedName("transferDate")
	private String transferDate;

	@SerializedName("transferTime")
	private String transferTime;

	public Integer getCount() {
		return count;
	}

	public Long getFromRewardId() {
		return fromRewardId;
	}

	public BigDecimal getLiked() {
		return liked;
	}

	public String getOrganizationAccessKey() {
		return organizationAccessKey;
	}

	public String getOrganizationPhoto() {
		return organizationPhoto;
	}

	public Long getPersonId() {
		return personId;
	}

	public String getPersonName() {
		return personName;
	}

	public String getPhoto() {
		return photo;
	}

	public Long getRewardConversionFormulaId() {
		return rewardConversionFormulaId;
	}

	public Long getRowId() {
		return rowId;
	}

	public BigDecimal getStatus() {
		return status;
	}

	public String getStatusTxt() {
		return statusTxt;
	}

	public String getToOrganizationName() {
		return toOrganizationName;
	}

	public String getToReward() {
		return toReward;
	}

	public Long getToRewardId() {
		return toRewardId;
	}

	public String getTransferDate() {
		return transferDate;
	}

	public String getTransferTime() {
		return transferTime;
	}
}
