/*
 * Request body for logScenario in ApiService, filled through setters and then serialized by Gson;
 * it has no getters. Each nested object goes out under its field name, and a field left unset
 * stays null, which Gson leaves out of the JSON by default.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer the user gave to a survey question, as sent to the server.
 */
public class UserScenarioLogDTO implements Serializable {
    @SerializedName("rowId")
    private Long rowId;
    @SerializedName("answer")
    private AnswerDTO answer;
    @SerializedName("question")
    private QuestionDTO question;
    @SerializedName("user")
    private PersonDTO user;
    @SerializedName("scenario")
    private ScenarioDTO scenario;
    @SerializedName("ticket")
    private String ticket;

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setAnswer(AnswerDTO answer) {
        this.answer = answer;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setUser(PersonDTO user) {
        this.user = user;
    }

    public void setScenario(ScenarioDTO scenario) {
        this.scenario = scenario;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
