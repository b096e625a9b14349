/*
 * Holds one purchase record read by Gson: transaction id, purchase value, credit, point, a
 * date-time string and a title, with no accessors declared.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryBuyModel {

    @Expose
    @SerializedName("transactionMasterId")
    private Long transactionMasterId;
    @SerializedName("purchaseValue")
    @Expose
    private Long purchaseValue;
    @Expose
    private Long credit;
    @Expose
    private Long point;
    @Expose
    private String dateTime;

    private String title;
}
