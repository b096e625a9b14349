/*
 * Holds one row of a reward report as read from JSON: a segment name, event and transaction ids, a
 * reward name, credit, point and price amounts, and a time string. Callers read it through getters
 * and fill it through setters or Gson.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class RewardReportMobileDTO {
    @SerializedName("ccardSegmentName")
    private String ccardSegmentName;


    private Long credit;
    @SerializedName("eventId")
    private Long eventId;

    public String getCcardSegmentName() {
        return ccardSegmentName;
    }

    public Long getCredit() {
        return credit;
    }

    public Long getEventId() {
        return eventId;
    }

    public Long getPoint() {
        return point;
    }

    public Long getPrice() {
        return price;
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * The getter, setter, field and JSON key all use the spelling tansactionMasterId, so a rename
     * must change all four together.
     */
    public Long getTansactionMasterId() {
        return tansactionMasterId;
    }

    public String getTime() {
        return time;
    }

    private Long point;
    private Long price ;
    @SerializedName("rewardName")
    private String rewardName;
    @SerializedName("tansactionMasterId")
    private Long tansactionMasterId;
    private String time;

    public void setCcardSegmentName(String ccardSegmentName) {
        this.ccardSegmentName = ccardSegmentName;
    }

    public void setCredit(Long credit) {
        this.credit = credit;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setPoint(Long point) {
        this.point = point;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setTansactionMasterId(Long tansactionMasterId) {
        this.tansactionMasterId = tansactionMasterId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
