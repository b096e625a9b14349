/*
 * Holds the result of a reward assignment: a list of code strings and a description, both null
 * until set. getCodes returns the stored list itself, not a copy.
 */
package com.rensalor.model;

import java.util.List;

public class RewardAssignResultDTO extends BaseDTO {
    private List<String> codes;
    private String resultDesc;

    public List<String> getCodes() {
        return this.codes;
    }

    public String getResultDesc() {
        return this.resultDesc;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
