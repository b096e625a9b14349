/*
 * Holds the settings of one luck-based reward as parsed from JSON by Gson. These include the date
 * and time window, the spent and received rewards with their types and segments, amount limits and
 * ranges, usage rules and the items of a spin. Every getter and setter reads or writes its field
 * directly, with no validation or conversion. Any consistency between the range bounds, the
 * maximum and the certain amount therefore rests with the JSON source and the callers. The used
 * flag and the row id can each be reached under two accessor names that act on the same field.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class RewardForLuckDTO extends BaseDTO implements Serializable {
    /**
     * Amounts use BigDecimal, so decimal JSON numbers keep their exact digits. BigDecimal.equals
     * also compares scale, so 5.0 and 5.00 count as different, and compareTo should be used to
     * check values.
     */
    @Expose
    @SerializedName("certainAmount")
    private BigDecimal certainAmount;
    /**
     * description and title carry neither Expose nor SerializedName. Gson reads them under their
     * field names when it is not limited to exposed fields, and skips them when it is.
     */
    private String description;
    @Expose
    @SerializedName("endDate")
    private String endDate;
    @Expose
    @SerializedName("endTime")
    private String endTime;
    @Expose
    @SerializedName("howToGetRewardAmountDTO")
    private ComboValDTO howToGetRewardAmountDTO;
    /**
     * This is a boxed Boolean, so a missing isUsed key leaves null. getIsUsed and getUsed both
     * return this field, and setIsUsed and setUsed both write it.
     */
    @Expose
    @SerializedName("isUsed")
    private Boolean isUsed;
    @Expose
    @SerializedName("luckTypeDTO")
    private ComboValDTO luckTypeDTO;
    @Expose
    @SerializedName("maxReceivedReward")
    private BigDecimal maxReceivedReward;
    @Expose
    @SerializedName("numberDaysToExpire")
    private Integer numberDaysToExpire;
    @Expose
    @SerializedName("organizationDTO")
    private OrganizationDTO organizationDTO;
    @Expose
    @SerializedName("receivedCcardSegmentDTO")
    private CcardSegmentDTO receivedCcardSegmentDTO;
    @Expose
    @SerializedName("receivedRewardTypeDTO")
    private RewardTypeDTO receivedRewardTypeDTO;
    /**
     * These are the lower and upper bounds of the reward range. Nothing in this class ensures that
     * the lower bound is at or below the upper one.
     */
    @Expose
    @SerializedName("rewardsRangeFrom")
    private BigDecimal rewardsRangeFrom;
    @Expose
    @SerializedName("rewardsRangeTo")
    private BigDecimal rewardsRangeTo;
    /**
     * This is a primitive long, so absent JSON gives 0 and the field can never hold null. getRowId
     * boxes it into a Long.
     */
    @Expose
    @SerializedName("rowId")
    private long rowId;
    @Expose
    @SerializedName("spentCcardSegmentDTO")
    private CcardSegmentDTO spentCcardSegmentDTO;
    @Expose
    @SerializedName("spentRewardAmount")
    private BigDecimal spentRewardAmount;
    @Expose
    @SerializedName("spentRewardTypeDTO")
    private RewardTypeDTO spentRewardTypeDTO;
    /**
     * Gson reads a JSON object into this map and converts each string key to an Integer. For
     * example, {"1":"A"} becomes key 1 with value "A", and a non-numeric key makes parsing fail.
     */
    @Expose
    @SerializedName("spinItems")
    private HashMap<Integer, String> spinItems;
    /**
     * Dates and times are kept as separate raw strings, and nothing in this class parses or
     * combines them.
     */
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    private String title;
    @Expose
    @SerializedName("usageRestrictions")
    private Integer usageRestrictions;

    /**
     * Leaves every object field null and rowId at 0 until Gson or the setters fill them.
     */
    public RewardForLuckDTO() {
    }

    public BigDecimal getCertainAmount() {
        return this.certainAmount;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public ComboValDTO getHowToGetRewardAmountDTO() {
        return this.howToGetRewardAmountDTO;
    }

    public Boolean getIsUsed() {
        return this.isUsed;
    }

    public ComboValDTO getLuckTypeDTO() {
        return this.luckTypeDTO;
    }

    public BigDecimal getMaxReceivedReward() {
        return this.maxReceivedReward;
    }

    public Integer getNumberDaysToExpire() {
        return this.numberDaysToExpire;
    }

    public OrganizationDTO getOrganizationDTO() {
        return this.organizationDTO;
    }

    public CcardSegmentDTO getReceivedCcardSegmentDTO() {
        return this.receivedCcardSegmentDTO;
    }

    public RewardTypeDTO getReceivedRewardTypeDTO() {
        return this.receivedRewardTypeDTO;
    }

    public BigDecimal getRewardsRangeFrom() {
        return this.rewardsRangeFrom;
    }

    public BigDecimal getRewardsRangeTo() {
        return this.rewardsRangeTo;
    }

    /**
     * The Long return type boxes the primitive rowId, so this getter never returns null.
     */
    public Long getRowId() {
        return this.rowId;
    }

    public CcardSegmentDTO getSpentCcardSegmentDTO() {
        return this.spentCcardSegmentDTO;
    }

    public BigDecimal getSpentRewardAmount() {
        return this.spentRewardAmount;
    }

    public RewardTypeDTO getSpentRewardTypeDTO() {
        return this.spentRewardTypeDTO;
    }

    /**
     * Returns the stored map itself, so changes made through it also change this object.
     */
    public HashMap<Integer, String> getSpinItems() {
        return this.spinItems;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getUsageRestrictions() {
        return this.usageRestrictions;
    }

    /**
     * Reads the same isUsed field as getIsUsed.
     */
    public Boolean getUsed() {
        return this.isUsed;
    }

    public void setCertainAmount(BigDecimal certainAmount) {
        this.certainAmount = certainAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHowToGetRewardAmountDTO(ComboValDTO howToGetRewardAmountDTO) {
        this.howToGetRewardAmountDTO = howToGetRewardAmountDTO;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    public void setLuckTypeDTO(ComboValDTO luckTypeDTO) {
        this.luckTypeDTO = luckTypeDTO;
    }

    public void setMaxReceivedReward(BigDecimal maxReceivedReward) {
        this.maxReceivedReward = maxReceivedReward;
    }

    public void setNumberDaysToExpire(Integer numberDaysToExpire) {
        this.numberDaysToExpire = numberDaysToExpire;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public void setReceivedCcardSegmentDTO(CcardSegmentDTO receivedCcardSegmentDTO) {
        this.receivedCcardSegmentDTO = receivedCcardSegmentDTO;
    }

    public void setReceivedRewardTypeDTO(RewardTypeDTO receivedRewardTypeDTO) {
        this.receivedRewardTypeDTO = receivedRewardTypeDTO;
    }

    public void setRewardsRangeFrom(BigDecimal rewardsRangeFrom) {
        this.rewardsRangeFrom = rewardsRangeFrom;
    }

    public void setRewardsRangeTo(BigDecimal rewardsRangeTo) {
        this.rewardsRangeTo = rewardsRangeTo;
    }

    /**
     * Two overloads set rowId. A call with an int or long argument, such as setRowId(7), picks
     * this one, because Java chooses widening before boxing.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSpentCcardSegmentDTO(CcardSegmentDTO spentCcardSegmentDTO) {
        this.spentCcardSegmentDTO = spentCcardSegmentDTO;
    }

    public void setSpentRewardAmount(BigDecimal spentRewardAmount) {
        this.spentRewardAmount = spentRewardAmount;
    }

    public void setSpentRewardTypeDTO(RewardTypeDTO spentRewardTypeDTO) {
        this.spentRewardTypeDTO = spentRewardTypeDTO;
    }

    public void setSpinItems(HashMap<Integer, String> spinItems) {
        this.spinItems = spinItems;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsageRestrictions(Integer usageRestrictions) {
        this.usageRestrictions = usageRestrictions;
    }

    /**
     * Writes the same isUsed field as setIsUsed.
     */
    public void setUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     * Long.valueOf(7) stores 7.
     */
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
