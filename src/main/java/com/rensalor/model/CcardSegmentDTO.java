/*
 * Gson-mapped segment record that can nest under a parent segment and points to an organization, a
 * use case and a subject id. Getters and setters pass each field through unchanged.
 */
package com.rensalor.model;

import com.google.gson.annotations.SerializedName;

public class CcardSegmentDTO extends BaseDTO{


    private String name;
    private OrganizationDTO organization;
    /**
     * Same type as the enclosing class, so segments form a parent chain, and Gson walks all of it
     * when serializing.
     */
    private CcardSegmentDTO parent;

    /**
     * Primitive boolean, so a missing key leaves it false. The getter is isPublic and the setter
     * setPublic, while the JSON key stays isPublic.
     */
    @SerializedName("isPublic")
    private boolean isPublic;

    private Long rowId;

    @SerializedName("subjectId")
    private Long subjectId;

    @SerializedName("useCase")
    private UseCaseDTO useCase;

    public String getName() {
        return name;
    }

    public OrganizationDTO getOrganization() {
        return organization;
    }

    public CcardSegmentDTO getParent() {
        return parent;
    }

    public Long getRowId() {
        return rowId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public UseCaseDTO getUseCase() {
        return useCase;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(OrganizationDTO organization) {
        this.organization = organization;
    }

    public void setParent(CcardSegmentDTO parent) {
        this.parent = parent;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public void setUseCase(UseCaseDTO useCase) {
        this.useCase = useCase;
    }
}
