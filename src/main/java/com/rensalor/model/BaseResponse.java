/*
 * Generic envelope for server replies. Gson fills the payload into result, typed by T, next to a
 * done flag, two count fields and error details. Callers read done and errorCode to judge whether
 * result is usable; the class itself enforces no link between them.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * T only takes effect when Gson is given the full parameterized type; with a raw type, result
 * holds Gson's generic maps and lists.
 */
public class BaseResponse<T> {

    @Expose
    @SerializedName("allDataCount")
    private Integer allDataCount;

    @Expose
    @SerializedName("done")
    private Boolean done;

    /**
     * Gson matches the JSON string against the constant names below, so a value that is not listed
     * leaves this field null.
     */
    @Expose
    @SerializedName("errorCode")
    private ERROR_CODE errorCode;

    @Expose
    @SerializedName("errorDesc")
    private String errorDesc;

    @Expose
    @SerializedName("errorTrace")
    private String errorTrace;

    @Expose
    @SerializedName("result")
    private T result;

    @Expose
    @SerializedName("resultCountAll")
    private Integer resultCountAll;

    public Integer getAllDataCount() {
        return allDataCount;
    }

    public Boolean getDone() {
        return done;
    }

    public ERROR_CODE getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getErrorTrace() {
        return errorTrace;
    }

    public T getResult() {
        return result;
    }

    public Integer getResultCountAll() {
        return resultCountAll;
    }

    public void setAllDataCount(Integer allDataCount) {
        this.allDataCount = allDataCount;
    }

    public void setDone(Boolean done) {
        this.done = done;
    }

    public void setErrorCode(ERROR_CODE errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setResultCountAll(Integer resultCountAll) {
        this.resultCountAll = resultCountAll;
    }

    /**
     * The constant names are the wire values: renaming one changes which server string maps to it.
     * Reordering them does not.
     */
    public enum ERROR_CODE {

        DB_GENERAL,
        DB_TRANSACTION,
        UNKNOWN,
        IS_NULL,
        USER_EXPIRED,
        DUPLICATE,
        INVALID_FILTER_PARAMETER,
        BUSINESS_MESSAGE,
        DIDNOT_MATCH_PASSWORD,
        LOCK_USER,
        CONSTRAINT_VIOLATION,
        ACCESS_DENIED,
        EMAIL_IS_INVLID,
        IMPORT_ERROR,
        CAPTCHA,
        DEACTIVE

    }

}
