/*
 * One condition in a Filter: the constructor sets all four fields, and there are no setters or
 * getters, so the values are only written out by Gson. The @Expose marks keep every field in the
 * JSON even when Gson is set to serialize exposed fields only.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One condition of a Filter: field key, value, value type and comparison.
 */
public class PairValue implements Serializable {
    public enum TYPE {TEXT}

    public enum CONDITION {EQUAL, CONTAINS}

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("type")
    @Expose
    private TYPE type;
    @SerializedName("condition")
    @Expose
    private CONDITION condition;

    public PairValue(String key, String value, TYPE type, CONDITION condition) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.condition = condition;
    }
}
