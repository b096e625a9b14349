/*
 * Carries a member's status from JSON (grades, remaining points and credit, level name, membership
 * date and invitation code) and lets Android pass it between components as a Parcel. writeToParcel
 * writes the seven fields in one fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.rensalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusAppModel implements Parcelable {
    /**
     * Android's Parcelable contract requires this public static CREATOR field; the system uses it
     * to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<StatusAppModel> CREATOR = new Creator<StatusAppModel>() {
        @Override
        public StatusAppModel createFromParcel(Parcel in) {
            return new StatusAppModel(in);
        }

        @Override
        public StatusAppModel[] newArray(int size) {
            return new StatusAppModel[size];
        }
    };
    @Expose
    @SerializedName("creditgrade")
    private Integer creditgrade;
    /**
     * Remaining points and remaining credit arrive as String, so callers must parse them if they
     * need numbers.
     */
    @Expose
    @SerializedName("pointsRemaining")
    private String pointsRemaining;
    @Expose
    @SerializedName("levelName")
    private String levelName;
    @Expose
    @SerializedName("membershipDate")
    private String membershipDate;
    @Expose
    @SerializedName("invitationCode")
    private String invitationCode;
    @Expose
    @SerializedName("creditRemaining")
    private String creditRemaining;
    @Expose
    @SerializedName("pointgrade")
    private Integer pointgrade;

    protected StatusAppModel(Parcel in) {
        // Reads must follow the exact order of writeToParcel; swapping two lines here mixes up
        // fields or throws ClassCastException on the cast. readValue restores the nulls that
        // writeValue wrote.
        creditgrade = (Integer) in.readValue(Integer.class.getClassLoader());
        pointsRemaining = (String) in.readValue(String.class.getClassLoader());
        levelName = (String) in.readValue(String.class.getClassLoader());
        membershipDate = (String) in.readValue(String.class.getClassLoader());
        invitationCode = (String) in.readValue(String.class.getClassLoader());
        creditRemaining = (String) in.readValue(String.class.getClassLoader());
        pointgrade = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public StatusAppModel() {
    }

    public String getCreditRemaining() {
        return creditRemaining;
    }

    public Integer getCreditgrade() {
        return creditgrade;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getMembershipDate() {
        return membershipDate;
    }

    /**
     * Returns the same field as getPointsRemaining; both names read pointsRemaining.
     */
    public String getPointRemaining() {
        return pointsRemaining;
    }

    public Integer getPointgrade() {
        return pointgrade;
    }

    public String getPointsRemaining() {
        return pointsRemaining;
    }

    public void setCreditRemaining(String creditRemaining) {
        this.creditRemaining = creditRemaining;
    }

    public void setCreditgrade(Integer creditgrade) {
        this.creditgrade = creditgrade;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMembershipDate(String membershipDate) {
        this.membershipDate = membershipDate;
    }

    public void setPointgrade(Integer pointgrade) {
        this.pointgrade = pointgrade;
    }

    public void setPointsRemaining(String pointsRemaining) {
        this.pointsRemaining = pointsRemaining;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null Integer and String fields survive the
        // round trip. Adding a field means adding it here and in the Parcel constructor at the
        // same position.
        dest.writeValue(creditgrade);
        dest.writeValue(pointsRemaining);
        dest.writeValue(levelName);
        dest.writeValue(membershipDate);
        dest.writeValue(invitationCode);
        dest.writeValue(creditRemaining);
        dest.writeValue(pointgrade);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
