/*
 * Forms the paging and filter request that Gson sends: a page number, a page size, a list of
 * key-value parameters and a ticket string. The two-argument constructor fills only size and
 * parameters, leaving pageNo and ticket to their setters.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Filter implements Serializable {
    @SerializedName("pageNo")
    @Expose
    private Integer pageNo;
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;
    @Expose
    private List<PairValue> params = null;
    @SerializedName("ticket")
    @Expose
    private String ticket;

    public Filter(int pageSize, List<PairValue> params) {
        this.pageSize = pageSize;
        this.params = params;
    }

    public Filter() {
    }

    /**
     * Precondition: setPageNo must have run first, because the Integer field is unboxed to int and
     * unboxing null throws NullPointerException; getPageSize has the same rule after the
     * no-argument constructor.
     */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<PairValue> getParams() {
        return params;
    }

    public void setParams(List<PairValue> params) {
        this.params = params;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

}
