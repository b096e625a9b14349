/*
 * Bundles the data for a home view: a map of string keys to boolean flags, an organization and an
 * app status model, each with a plain getter and setter.
 */
package com.rensalor.model;

import java.io.Serializable;
import java.util.HashMap;

public class HomeModel implements Serializable {

    /**
     * points is declared as HashMap rather than Map, so setPoints accepts only a HashMap, and
     * whatever reference it receives, null included, is stored as given.
     */
    private HashMap<String, Boolean> points;

    private OrganizationDTO organizationDTO;
    private StatusAppModel statusAppModel;

    public HashMap<String, Boolean> getPoints() {
        return points;
    }

    public OrganizationDTO getOrganizationDTO() {
        return organizationDTO;
    }

    public StatusAppModel getStatusAppModel() {
        return statusAppModel;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public void setPoints(HashMap<String, Boolean> points) {
        this.points = points;
    }

    public void setStatusAppModel(StatusAppModel statusAppModel) {
        this.statusAppModel = statusAppModel;
    }
}
