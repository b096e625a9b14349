package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file stored on the server: its row id and its path under the media service.
 */
public class FileDTO implements Serializable {
    @SerializedName("rowId")
    private Integer rowId;
    @SerializedName("path")
    private String path;

    public Integer getRowId() {
        return rowId;
    }

    /**
     * Only the row id can be set, so an outgoing file is named by its id; the path is read-only.
     */
    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getPath() {
        return path;
    }
}
