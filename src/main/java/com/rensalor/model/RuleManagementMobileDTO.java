/*
 * Describes one rule as the mobile side shows it: its event type, organization, reward text and
 * rule id, with a fixed fallback when the reward is empty. Its fields are marked @Expose, so they
 * stay in the JSON even when Gson is set to require that annotation.
 */
package com.rensalor.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RuleManagementMobileDTO extends BaseDTO implements Serializable {
    /**
     * Public int codes, fourteen distinct values in all; a new code should not reuse an existing
     * number.
     */
    public static final int type_submit_bye_cod = 1000;
    public static final int type_survey = 1002;
    public static final int type_send_data = 1003;
    public static final int type_invite = 1004;
    public static final int type_add_club = 1005;
    public static final int type_store_rensalor = 1006;
    public static final int type_sharj = 1007;
    public static final int type_profile = 1008;
    public static final int type_camping = 1015;
    public static final int type_friends_buy = 1016;
    public static final int type_install_app = 1000639;
    public static final int type_check_in = 1029;
    public static final int type_luck_reward = 1033;
    public static final int type_command_code = 1034;
    @Expose
    @SerializedName("eventType")
    private EventTypeDTO eventType;
    @Expose
    private OrganizationDTO organization;
    @Expose
    private String reward;
    @Expose
    @SerializedName("rewardText")
    private String rewardText;
    @Expose
    @SerializedName("ruleManagementId")
    private Long ruleManagementId;

    public EventTypeDTO getEventType() {
        return eventType;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty, so either case returns the
     * fixed Persian fallback text instead, and the stored field is left unchanged.
     */
    public String getReward() {
        if (TextUtils.isEmpty(reward))
            return "نامشخص";
        else
            return reward;
    }

    public String getRewardText() {
        return rewardText;
    }

    /**
     * No matching setter exists here, so only deserialization fills this id.
     */
    public Long getRuleManagementId() {
        return ruleManagementId;
    }

    public void setEventType(EventTypeDTO eventType) {
        this.eventType = eventType;
    }

    public void setOrganization(OrganizationDTO organization) {
        this.organization = organization;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }
}
