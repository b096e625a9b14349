/*
 * Describes an event type as Gson reads it: a numeric id, names in two languages, three
 * integer-coded attributes and an image reference. It extends BaseDTO and is Serializable, so
 * instances can be passed whole between components. Every field has a plain getter and setter with
 * no checks, and boxed types leave absent values as null.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventTypeDTO extends BaseDTO implements Serializable {

    @SerializedName("rowId")
    private Integer rowId;

    @SerializedName("persianName")
    private String persianName;

    @SerializedName("englishName")
    private String englishName;

    @SerializedName("operationType")
    private Integer operationType;

    /**
     * isTransaction and lmsRelated are Integer rather than Boolean, so they hold numbers, and a
     * missing JSON key leaves them null.
     */
    @SerializedName("isTransaction")
    private Integer isTransaction;

    @SerializedName("lmsRelated")
    private Integer lmsRelated;



    private String image;

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getPersianName() {
        return persianName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Integer getIsTransaction() {
        return isTransaction;
    }

    public void setIsTransaction(Integer isTransaction) {
        this.isTransaction = isTransaction;
    }

    public Integer getLmsRelated() {
        return lmsRelated;
    }

    public void setLmsRelated(Integer lmsRelated) {
        this.lmsRelated = lmsRelated;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
