/*
 * Pairs a ticket string with a list of organization suggestions; the constructor keeps the list
 * reference as passed, without copying it.
 */
package com.rensalor.model;

import java.io.Serializable;
import java.util.List;

public class SuggestionList implements Serializable {
    private String ticket;
    private List<OrganizationSuggestionDTO> dtos;

    public SuggestionList(String ticket, List<OrganizationSuggestionDTO> dtos) {
        this.ticket = ticket;
        this.dtos = dtos;
    }
}
