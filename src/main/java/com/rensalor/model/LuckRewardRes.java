/*
 * Carries the result of a luck reward draw as parsed by Gson: a message, a reward amount and a
 * selected slice number, with a getter and setter for each.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LuckRewardRes implements Serializable {

    /**
     * The keys Message and RewardAmount are capitalized, unlike selectedSlice; Gson matches names
     * case-sensitively, so these must match the response exactly.
     */
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("RewardAmount")
    private Long RewardAmount;

    @Expose
    @SerializedName("selectedSlice")
    private Integer selectedSlice;

    public String getMessage() {
        return message;
    }

    public Long getRewardAmount() {
        return RewardAmount;
    }

    public Integer getSelectedSlice() {
        return selectedSlice;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The field itself is named RewardAmount, so the assignment needs no this qualifier to tell it
     * apart from the parameter.
     */
    public void setRewardAmount(Long rewardAmount) {
        RewardAmount = rewardAmount;
    }

    public void setSelectedSlice(Integer selectedSlice) {
        this.selectedSlice = selectedSlice;
    }

}
