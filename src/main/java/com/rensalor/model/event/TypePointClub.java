/*
 * Bundles a type string, a long club id and an OrganizationDTO into public fields set by the
 * constructor.
 */
package com.rensalor.model.event;

import com.rensalor.model.OrganizationDTO;

public class TypePointClub {
    public String type;
    public long idClub;
    public OrganizationDTO org;

    public TypePointClub(String type,long idClub,OrganizationDTO org) {
        this.type = type;
        this.idClub = idClub;
        this.org = org;
    }
}
