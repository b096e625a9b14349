/*
 * Links a person to a reward-conversion formula together with a liked value. Gson reads it from
 * JSON, and Java serialization can store it.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardConversionPopulrtyDTO extends BaseDTO implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * edits to the class. getSerialVersionUID returns the same constant.
     */
    private static final long serialVersionUID = 1419706069242875618L;

    @SerializedName("rewardConversionFormula")
    private RewardConversionFormulaDTO rewardConversionFormula;
    @SerializedName("rowId")
    private Long rowId;

    /**
     * liked and person have no SerializedName, so Gson uses the field names as their JSON keys.
     * liked is a boxed Integer and is null when the key is absent.
     */
    private Integer liked;
    private PersonDTO person;

    public Integer getLiked() {
        return liked;
    }

    public PersonDTO getPerson() {
        return person;
    }

    public RewardConversionFormulaDTO getRewardConversionFormula() {
        return this.rewardConversionFormula;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    public void setPerson(PersonDTO person) {
        this.person = person;
    }

    public void setRewardConversionFormula(RewardConversionFormulaDTO rewardConversionFormulaDTO) {
        this.rewardConversionFormula = rewardConversionFormulaDTO;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
