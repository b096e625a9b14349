package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reference to a scenario (survey) by its row id.
 */
public class ScenarioDTO implements Serializable {
    /**
     * Only the id is set, so in a request this object is just a reference.
     */
    @SerializedName("rowId")
    private Long rowId;

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
