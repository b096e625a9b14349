/*
 * Describes one reward type received as JSON: an English and a Persian name, two integer flags and
 * a row id, exposed through plain getters and setters on top of BaseDTO.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class RewardTypeDTO  extends BaseDTO {
    /**
     * When instances are Java-serialized, this id must stay as it is, or forms written earlier
     * fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = -6166162338541807609L;


    @SerializedName("englishName")
    private String englishName;
    /**
     * hasBalance and isConvertable are Integer, not Boolean, so JSON numbers map straight in and
     * an absent key leaves null.
     */
    @SerializedName("hasBalance")
    private Integer hasBalance;
    @SerializedName("isConvertable")
    private Integer isConvertable;
    @SerializedName("persianName")
    private String persianName;
    @SerializedName("rowId")
    private Long rowId;

    public String getEnglishName() {
        return this.englishName;
    }

    public Integer getHasBalance() {
        return this.hasBalance;
    }

    public Integer getIsConvertable() {
        return this.isConvertable;
    }

    public String getPersianName() {
        return this.persianName;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setHasBalance(Integer hasBalance) {
        this.hasBalance = hasBalance;
    }

    public void setIsConvertable(Integer isConvertable) {
        this.isConvertable = isConvertable;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
