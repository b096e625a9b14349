/*
 * Wraps a single use-case row id, fixed at construction and mapped to the JSON key rowId.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class UseCaseDTO {
    @SerializedName("rowId")
    private Long rowId;

    public UseCaseDTO(Long rowId) {
        this.rowId = rowId;
    }

    public Long getRowId() {
        return rowId;
    }
}
