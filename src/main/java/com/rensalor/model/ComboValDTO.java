/*
 * Tree node for selectable values. Each node has a code, name and val, an optional parent, and
 * child nodes in comboVals, so one list can hold nested choices.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ComboValDTO extends BaseDTO implements Serializable {

    private String code;

    /**
     * Null when the key is absent, not an empty list, so check for null before iterating.
     */
    @Expose
    @SerializedName("comboVals")
    private List<ComboValDTO> comboVals;

    private String name;
    private ComboValDTO parent;

    @Expose
    @SerializedName("rowId")
    private long rowId;

    private String val;

    public String getCode() {
        return code;
    }

    public List<ComboValDTO> getComboVals() {
        return comboVals;
    }

    public String getName() {
        return name;
    }

    public ComboValDTO getParent() {
        return parent;
    }

    /**
     * Boxes the primitive field, so this never returns null; an unset id reads as 0.
     */
    public Long getRowId() {
        return rowId;
    }

    public String getVal() {
        return val;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComboVals(List<ComboValDTO> comboVals) {
        this.comboVals = comboVals;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(ComboValDTO parent) {
        this.parent = parent;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
