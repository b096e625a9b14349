package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common base of the server's DTOs: the display title every entity carries, and the user's ticket on a request.
 */
public class BaseDTO implements Serializable {
    /**
     * Protected so that subclasses can fill the title directly.
     */
    @SerializedName("fullTitle")
    protected String fullTitle;
    /**
     * Write-only here: set on outgoing requests, with no getter.
     */
    @SerializedName("ticket")
    private String ticket;

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
