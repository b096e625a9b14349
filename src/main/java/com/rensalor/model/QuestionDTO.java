/*
 * Holds one question with its text, number, answer list, owning organization and scenario. Gson
 * fills it from JSON, and setters can change it afterwards. Getters return the stored references
 * directly, so the answer list handed out is the same list this object holds.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionDTO extends BaseDTO implements Serializable {
    /**
     * answers and organization have no SerializedName, so Gson reads them under their own field
     * names. The scenario field declared at the end of the class works the same way.
     */
    private List<AnswerDTO> answers;
    private OrganizationDTO organization;

    @SerializedName("qtext")
    private String qtext;

    @SerializedName("questionNumber")
    private Integer questionNumber;


    /**
     * This is a primitive int, so JSON without the key leaves 0. The class has no getter or setter
     * for it.
     */
    @SerializedName("intervalPreviousQuestion")
    private int intervalPreviousQuestion;

    @SerializedName("rowId")
    private Long rowId;

    public List<AnswerDTO> getAnswers() {
        return answers;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    public String getQtext() {
        return qtext;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setAnswers(List<AnswerDTO> answers) {
        this.answers = answers;
    }

    public void setOrganization(OrganizationDTO organization) {
        this.organization = organization;
    }

    public void setQtext(String qtext) {
        this.qtext = qtext;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public ScenarioDTO getScenario() {
        return scenario;
    }

    public void setScenario(ScenarioDTO scenario) {
        this.scenario = scenario;
    }

    private ScenarioDTO scenario;

}
