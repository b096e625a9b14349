/*
 * Carries only a rule's row id on top of BaseDTO, mapped to and from the JSON key rowId.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RuleManagementDTO extends BaseDTO implements Serializable {
    @SerializedName("rowId")
    private Long rowId;

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
