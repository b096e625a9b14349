/*
 * Gson-mapped, Serializable holder for one answer: its text and score, its row id, the question
 * and scenario it belongs to, and the number of the next question. Every field has a plain getter
 * and setter with no checks.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerDTO implements Serializable {

    private String atext;

    /**
     * Boxed Integer, so an answer with no such key leaves this null rather than zero.
     */
    @SerializedName("nextQuestion")
    private Integer nextQuestion;

    private QuestionDTO question;

    @SerializedName("rowId")
    private Long rowId;

    private ScenarioDTO scenario;

    private Long score;

    public String getAtext() {
        return atext;
    }

    public Integer getNextQuestion() {
        return nextQuestion;
    }

    public QuestionDTO getQuestion() {
        return question;
    }

    public Long getRowId() {
        return rowId;
    }

    public ScenarioDTO getScenario() {
        return scenario;
    }

    public Long getScore() {
        return score;
    }

    public void setAtext(String atext) {
        this.atext = atext;
    }

    public void setNextQuestion(Integer nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setScenario(ScenarioDTO scenario) {
        this.scenario = scenario;
    }

    public void setScore(Long score) {
        this.score = score;
    }

}
