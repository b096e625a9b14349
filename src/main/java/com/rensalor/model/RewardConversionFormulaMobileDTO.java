/*
 * Describes one reward-conversion offer parsed from JSON by Gson. Most fields come in from/to
 * pairs that give each side's organization, photo, reward type, reward value and reward list,
 * alongside dates, counts and like state. Only the comment count, liked flag, liked count, current
 * rewards and remaining count have setters, so those are the only values other code can change
 * after parsing. The class implements Serializable, so each nested FileDTO must also be
 * serializable for Java serialization to succeed.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardConversionFormulaMobileDTO implements Serializable {
    /**
     * The counts mix wrapper types: commentCount is an Integer, while the confirmed, liked,
     * remaining and requested counts are Long.
     */
    @Expose
    @SerializedName("commentCount")
    private Integer commentCount;
    @Expose
    @SerializedName("confirmedCount")
    private Long confirmedCount;
    /**
     * This is a Double, so fractional amounts such as 12.5 are kept, unlike the whole-number Long
     * reward values.
     */
    @Expose
    @SerializedName("currentRewards")
    private Double currentRewards;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("fromDate")
    private String fromDate;
    @Expose
    @SerializedName("fromOrganizationId")
    private Long fromOrganizationId;
    @Expose
    @SerializedName("fromOrganizationName")
    private String fromOrganizationName;
    @Expose
    @SerializedName("fromPhoto")
    private FileDTO fromPhoto;
    @Expose
    @SerializedName("fromReward")
    private String fromReward;
    @Expose
    @SerializedName("fromRewardTypeId")
    private Long fromRewardTypeId;
    @Expose
    @SerializedName("fromRewardTypeName")
    private String fromRewardTypeName;
    @Expose
    @SerializedName("fromRewardValue")
    private Long fromRewardValue;
    @Expose
    @SerializedName("fromRewardsListId")
    private Long fromRewardsListId;
    @Expose
    @SerializedName("fromRewardsListName")
    private String fromRewardsListName;
    /**
     * The JSON key is isLikedByUser, but the accessors are named getLikedByUser and
     * setLikedByUser, without the "is".
     */
    @Expose
    @SerializedName("isLikedByUser")
    private Boolean isLikedByUser;
    @Expose
    @SerializedName("likedCount")
    private Long likedCount;
    /**
     * This JSON key starts with a capital O, unlike the others. Gson matches keys
     * case-sensitively, so the annotation must keep that exact spelling.
     */
    @Expose
    @SerializedName("OrganizationImage")
    private FileDTO OrganizationImage;
    @Expose
    @SerializedName("remainedCount")
    private Long remainedCount;
    @Expose
    @SerializedName("requestedCount")
    private Long requestedCount;
    @Expose
    @SerializedName("rowId")
    private Long rowId;
    @Expose
    @SerializedName("toAccessType")
    private Long toAccessType;
    @Expose
    @SerializedName("toDate")
    private String toDate;
    @Expose
    @SerializedName("toOrganizationId")
    private Long toOrganizationId;
    @Expose
    @SerializedName("toOrganizationName")
    private String toOrganizationName;
    @Expose
    @SerializedName("toPhoto")
    private FileDTO toPhoto;
    @Expose
    @SerializedName("toReward")
    private String toReward;
    @Expose
    @SerializedName("toRewardTypeId")
    private Long toRewardTypeId;
    @Expose
    @SerializedName("toRewardTypeName")
    private String toRewardTypeName;
    @Expose
    @SerializedName("toRewardValue")
    private Long toRewardValue;
    @Expose
    @SerializedName("toRewardsListId")
    private Long toRewardsListId;
    @Expose
    @SerializedName("toRewardsListName")
    private String toRewardsListName;

    /**
     * The field is static, so Gson and Java serialization both skip it, and it never appears in
     * the JSON.
     */
    public static long LOTTORY = 2;

    /**
     * Leaves every field null until Gson sets the fields from JSON.
     */
    public RewardConversionFormulaMobileDTO() {
    }

    /**
     * Unboxes commentCount to int, so commentCount must be non-null here. If a response lacked the
     * key, this call throws NullPointerException.
     */
    public int getCommentCount() {
        return this.commentCount;
    }

    public Long getConfirmedCount() {
        return this.confirmedCount;
    }

    public Double getCurrentRewards() {
        return this.currentRewards;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFromDate() {
        return this.fromDate;
    }

    public Long getFromOrganizationId() {
        return this.fromOrganizationId;
    }

    public String getFromOrganizationName() {
        return this.fromOrganizationName;
    }

    public FileDTO getFromPhoto() {
        return this.fromPhoto;
    }

    public String getFromReward() {
        return this.fromReward;
    }

    public Long getFromRewardTypeId() {
        return this.fromRewardTypeId;
    }

    public String getFromRewardTypeName() {
        return this.fromRewardTypeName;
    }

    public Long getFromRewardValue() {
        return this.fromRewardValue;
    }

    public Long getFromRewardsListId() {
        return this.fromRewardsListId;
    }

    public String getFromRewardsListName() {
        return this.fromRewardsListName;
    }

    public Boolean getLikedByUser() {
        return this.isLikedByUser;
    }

    /**
     * Unboxes likedCount to long, with the same rule as getCommentCount: a null likedCount throws
     * NullPointerException. The other Long counts are returned boxed and may be null.
     */
    public long getLikedCount() {
        return this.likedCount;
    }

    public FileDTO getOrganizationImage() {
        return this.OrganizationImage;
    }

    public Long getRemainedCount() {
        return this.remainedCount;
    }

    public Long getRequestedCount() {
        return this.requestedCount;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public Long getToAccessType() {
        return this.toAccessType;
    }

    public String getToDate() {
        return this.toDate;
    }

    public Long getToOrganizationId() {
        return this.toOrganizationId;
    }

    public String getToOrganizationName() {
        return this.toOrganizationName;
    }

    public FileDTO getToPhoto() {
        return this.toPhoto;
    }

    public String getToReward() {
        return this.toReward;
    }

    public Long getToRewardTypeId() {
        return this.toRewardTypeId;
    }

    public String getToRewardTypeName() {
        return this.toRewardTypeName;
    }

    public Long getToRewardValue() {
        return this.toRewardValue;
    }

    public Long getToRewardsListId() {
        return this.toRewardsListId;
    }

    public String getToRewardsListName() {
        return this.toRewardsListName;
    }

    /**
     * Takes an int and autoboxes it, so this setter cannot reset the field to null. After
     * setCommentCount(3), getCommentCount returns 3.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Accepts null, and getLikedByUser then returns null unchanged.
     */
    public void setLikedByUser(Boolean isLikedByUser) {
        this.isLikedByUser = isLikedByUser;
    }

    /**
     * Boxes the long into likedCount. For example, passing getLikedCount() + 1 when the count is 4
     * stores 5, and later reads on this object return 5.
     */
    public void setLikedCount(long likedCount) {
        this.likedCount = likedCount;
    }

    /**
     * Replaces the current rewards value. Because the field is a Double, fractional values are
     * kept as given.
     */
    public void setCurrentRewards(Double currentRewards) {
        this.currentRewards = currentRewards;
    }

    /**
     * Accepts null, and getRemainedCount returns it unchanged because that getter does not unbox.
     */
    public void setRemainedCount(Long remainedCount) {
        this.remainedCount = remainedCount;
    }
}
