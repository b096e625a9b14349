package com.rensalor.model;

import com.google.gson.u.a;
import com.google.gson.u.c_2;

/**
 * Generic response envelope; every field is nullable, so callers should check done and errorCode
 * before reading result.
 */
public class BaseResponse<T> {

    @a
    @c_2("allDataCount")
    private Integer allDataCount;

    @a
    @c_2("done")
    private Boolean done;

    @a
    @c_2("errorCode")
    private ERROR_CODE errorCode;

    @a
    @c_2("errorDesc")
    private String errorDesc;

    @a
    @c_2("errorTrace")
    private String errorTrace;

    @a
    @c_2("result")
    private T result;

    @a
    @c_2("resultCountAll")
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

    /**
     * There is a getter for errorTrace but no setter, so it is only filled by deserialization.
     */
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
     * Constant names are matched by name during deserialization, so renaming one breaks parsing of
     * that value.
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
