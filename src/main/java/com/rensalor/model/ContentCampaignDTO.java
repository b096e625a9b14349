/*
 * Gson-mapped campaign record with banner, segment, organization, reward-type and rule objects,
 * scoring defaults, post limits, and start and end date and time strings. Most accessors pass
 * fields through unchanged. getStartDate and getEndDate instead join the date and time into one
 * display string, and getEndDate can fall back to a fixed label. The raw times stay readable
 * through getStartTime and getEndTime, and fullTitle is an inherited field whose accessors this
 * class overrides.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentCampaignDTO extends BaseDTO implements Serializable {

    @Expose
    @SerializedName("bannerFile")
    private FileDTO bannerFile;

    /**
     * Carries a CcardSegmentDTO, including its parent chain.
     */
    @Expose
    @SerializedName("ccardSegmentDTO")
    private CcardSegmentDTO ccardSegmentDTO;


    /**
     * The three score defaults (comment, downvote, upvote) are boxed Longs, each null when the
     * server omits it.
     */
    @Expose
    @SerializedName("defaultCommentScore")
    private Long defaultCommentScore;

    @Expose
    @SerializedName("defaultDownvoteScore")
    private Long defaultDownvoteScore;

    @Expose
    @SerializedName("defaultUpvoteScore")
    private Long defaultUpvoteScore;

    @Expose
    private String description;

    @Expose
    @SerializedName("editTimeLimit")
    private Integer editTimeLimit;

    /**
     * Dates and times are stored as separate raw strings and are joined only by the display
     * getters.
     */
    @Expose
    @SerializedName("endDate")
    private String endDate;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    @Expose
    @SerializedName("hasPost")
    private Boolean hasPost;

    /**
     * numberDaysToExpire and numberOfPostsPerUser are Integers, null when absent; nothing in this
     * class enforces them.
     */
    @Expose
    @SerializedName("numberDaysToExpire")
    private Integer numberDaysToExpire;

    @Expose
    @SerializedName("numberOfPostsPerUser")
    private Integer numberOfPostsPerUser;

    @Expose
    private OrganizationDTO organization;

    @Expose
    @SerializedName("rewardTypeDTO")
    private RewardTypeDTO rewardTypeDTO;

    @Expose
    @SerializedName("rowId")
    private Long rowId;

    @Expose
    @SerializedName("ruleManagement")
    private RuleManagementDTO ruleManagement;

    @Expose
    @SerializedName("sizeLimit")
    private Long sizeLimit;

    @Expose
    @SerializedName("startDate")
    private String startDate;

    @Expose
    @SerializedName("startTime")
    private String startTime;

    @Expose
    private String title;


    public FileDTO getBannerFile() {
        return bannerFile;
    }

    public CcardSegmentDTO getCcardSegmentDTO() {
        return ccardSegmentDTO;
    }

    public Long getDefaultCommentScore() {
        return defaultCommentScore;
    }

    public Long getDefaultDownvoteScore() {
        return defaultDownvoteScore;
    }

    public Long getDefaultUpvoteScore() {
        return defaultUpvoteScore;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEditTimeLimit() {
        return editTimeLimit;
    }

    /**
     * Returns the fixed label when endDate equals "9999/99/99". Otherwise it joins date and time
     * with " : ", so endDate "D" and endTime "T" give "D : T".
     */
    public String getEndDate() {
        String endDateOut = "نامحدود";
        // A null endDate throws inside equals and lands in the empty catch, so the label is
        // returned instead of an exception.
        try {
            if (!endDate.equals("9999/99/99")) {
                endDateOut = endDate + " : " + endTime;
            }
        } catch (Exception e) {
        }
        return endDateOut;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * fullTitle is not declared in this class; this reads the field inherited from the superclass.
     */
    @Override
    public String getFullTitle() {
        return fullTitle;
    }

    public Boolean getHasPost() {
        return hasPost;
    }

    public Integer getNumberDaysToExpire() {
        return numberDaysToExpire;
    }

    public Integer getNumberOfPostsPerUser() {
        return numberOfPostsPerUser;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    public RewardTypeDTO getRewardTypeDTO() {
        return rewardTypeDTO;
    }

    public Long getRowId() {
        return rowId;
    }

    public RuleManagementDTO getRuleManagement() {
        return ruleManagement;
    }

    public Long getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Unlike getEndDate there is no sentinel or null check, so a null part appears as the text
     * "null". For example, startDate "D" with no startTime gives "D : null".
     */
    public String getStartDate() {
        return startDate + " : " + startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerFile(FileDTO bannerFile) {
        this.bannerFile = bannerFile;
    }

    public void setCcardSegmentDTO(CcardSegmentDTO ccardSegmentDTO) {
        this.ccardSegmentDTO = ccardSegmentDTO;
    }

    public void setDefaultCommentScore(Long defaultCommentScore) {
        this.defaultCommentScore = defaultCommentScore;
    }

    public void setDefaultDownvoteScore(Long defaultDownvoteScore) {
        this.defaultDownvoteScore = defaultDownvoteScore;
    }

    public void setDefaultUpvoteScore(Long defaultUpvoteScore) {
        this.defaultUpvoteScore = defaultUpvoteScore;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditTimeLimit(Integer editTimeLimit) {
        this.editTimeLimit = editTimeLimit;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes the inherited fullTitle field.
     */
    @Override
    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setHasPost(Boolean hasPost) {
        this.hasPost = hasPost;
    }

    public void setNumberDaysToExpire(Integer numberDaysToExpire) {
        this.numberDaysToExpire = numberDaysToExpire;
    }

    public void setNumberOfPostsPerUser(Integer numberOfPostsPerUser) {
        this.numberOfPostsPerUser = numberOfPostsPerUser;
    }

    public void setOrganization(OrganizationDTO organization) {
        this.organization = organization;
    }

    public void setRewardTypeDTO(RewardTypeDTO rewardTypeDTO) {
        this.rewardTypeDTO = rewardTypeDTO;
    }

    /**
     * Takes a primitive long and boxes it into the Long field, so this setter cannot clear the id
     * to null.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setRuleManagement(RuleManagementDTO ruleManagement) {
        this.ruleManagement = ruleManagement;
    }

    public void setSizeLimit(Long sizeLimit) {
        this.sizeLimit = sizeLimit;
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
}
