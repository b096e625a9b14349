package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reference to a gift (reward conversion formula) by its row id.
 */
public class RewardConversionFormulaDTO implements Serializable {
    @SerializedName("rowId")
    private Long rowId;

    /**
     * Carries only the id, so in a request this object is just a reference.
     */
    public RewardConversionFormulaDTO(Long rowId) {
        this.rowId = rowId;
    }
}
