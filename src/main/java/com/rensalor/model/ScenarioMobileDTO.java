/*
 * Read-only view of a scenario from JSON: an id, a title and a done flag, which Gson sets through
 * reflection because there are no setters.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScenarioMobileDTO implements Serializable {
    @SerializedName("isDone")
    private Boolean isDone;

    public Boolean getDone() {
        return isDone;
    }

    public Long getScenarioId() {
        return scenarioId;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("scenarioId")
    private Long scenarioId;
    private String title;
}
