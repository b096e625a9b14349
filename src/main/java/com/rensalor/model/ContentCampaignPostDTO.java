/*
 * Holds one post in a content campaign as Gson reads and writes it: an acceptance flag, comment
 * and vote counts, a score, a reward for acceptance, the author, an attached file, an event type
 * and the owning campaign. Every member is a plain field with accessors and no logic, and the only
 * inherited state it touches is fullTitle from BaseDTO. Boxed types let each value stay null when
 * the JSON omits it.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ContentCampaignPostDTO extends BaseDTO {
    /**
     * Two accessor pairs, getIsAccepted/setIsAccepted and getAccepted/setAccepted, read and write
     * this same field, so a change made through either pair is seen by the other.
     */
    @SerializedName("isAccepted")
    @Expose
    private Boolean isAccepted;
    @SerializedName("commentCount")
    @Expose
    private Integer commentCount;
    @SerializedName("contentCampaign")
    @Expose
    private ContentCampaignDTO contentCampaign;

    public Boolean getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(Boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public Boolean getAccepted() {
        return isAccepted;
    }

    public void setAccepted(Boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public ContentCampaignDTO getContentCampaign() {
        return contentCampaign;
    }

    public void setContentCampaign(ContentCampaignDTO contentCampaign) {
        this.contentCampaign = contentCampaign;
    }

    /**
     * fullTitle is a field inherited from BaseDTO; this override and setFullTitle read and write
     * it directly with no added logic.
     */
    @Override
    public String getFullTitle() {
        return fullTitle;
    }

    @Override
    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    /**
     * BigDecimal keeps the reward an exact decimal value, without the rounding a double could
     * introduce when it is parsed or summed.
     */
    @SerializedName("rewardValueForAccepted")
    @Expose
    private BigDecimal rewardValueForAccepted;
    @SerializedName("hasDownvoted")
    @Expose
    private Boolean hasDownvoted;
    @SerializedName("hasUpvoted")
    @Expose
    private Boolean hasUpvoted;
    @SerializedName("description")
    @Expose
    private String description;
    @Expose
    private String title;
    @SerializedName("downvoteCount")
    @Expose
    private Integer downvoteCount;
    @SerializedName("upvoteCount")
    @Expose
    private Integer upvoteCount;
    @Expose
    private Long score;
    /**
     * rowId is a boxed Long, so an absent key leaves it null rather than 0.
     */
    @SerializedName("rowId")
    @Expose
    private Long rowId;
    @Expose
    private EventTypeDTO event;
    /**
     * The JSON key is personDTO, type suffix included, the same as the Java field name.
     */
    @SerializedName("personDTO")
    @Expose
    private PersonDTO personDTO;
    @Expose
    private FileDTO file;


    public BigDecimal getRewardValueForAccepted() {
        return rewardValueForAccepted;
    }

    public void setRewardValueForAccepted(BigDecimal rewardValueForAccepted) {
        this.rewardValueForAccepted = rewardValueForAccepted;
    }


    public Boolean getHasDownvoted() {
        return hasDownvoted;
    }

    public void setHasDownvoted(Boolean hasDownvoted) {
        this.hasDownvoted = hasDownvoted;
    }

    public Boolean getHasUpvoted() {
        return hasUpvoted;
    }

    public void setHasUpvoted(Boolean hasUpvoted) {
        this.hasUpvoted = hasUpvoted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getDownvoteCount() {
        return downvoteCount;
    }

    public void setDownvoteCount(Integer downvoteCount) {
        this.downvoteCount = downvoteCount;
    }

    public Integer getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(Integer upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public EventTypeDTO getEvent() {
        return event;
    }

    public void setEvent(EventTypeDTO event) {
        this.event = event;
    }

    public PersonDTO getPersonDTO() {
        return personDTO;
    }

    public void setPersonDTO(PersonDTO personDTO) {
        this.personDTO = personDTO;
    }

    public FileDTO getFile() {
        return file;
    }

    public void setFile(FileDTO file) {
        this.file = file;
    }
}
