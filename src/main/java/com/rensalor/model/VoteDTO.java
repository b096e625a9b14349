/*
 * Records one vote on a subject: the voter's person, the related comment and use case, a type
 * string, an integer value and a row id, all read and written through plain accessors.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoteDTO extends BaseDTO implements Serializable {
    /**
     * Fixed text codes; setType accepts any String, and nothing here checks it against these
     * codes.
     */
    public static final String LIKE = "LIKE";
    public static final String DISLIKE = "DISLIKE";
    @Expose
    @SerializedName("commentDTO")
    private CommentDTO commentDTO;

    @Expose
    @SerializedName("personDTO")
    private PersonDTO personDTO;

    @Expose
    @SerializedName("rowId")
    private Long rowId;

    @Expose
    @SerializedName("subjectId")
    private Long subjectId;

    private String type;

    @Expose
    @SerializedName("useCaseDTO")
    private UseCaseDTO useCaseDTO;

    Integer value;

    public CommentDTO getCommentDTO() {
        return commentDTO;
    }

    public PersonDTO getPersonDTO() {
        return personDTO;
    }

    public Long getRowId() {
        return rowId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public String getType() {
        return type;
    }

    public UseCaseDTO getUseCaseDTO() {
        return useCaseDTO;
    }

    public Integer getValue() {
        return value;
    }

    public void setCommentDTO(CommentDTO commentDTO) {
        this.commentDTO = commentDTO;
    }

    public void setPersonDTO(PersonDTO personDTO) {
        this.personDTO = personDTO;
    }

    /**
     * Takes a primitive long and boxes it, so passing a null Long throws NullPointerException, and
     * rowId cannot be null after this call.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseCaseDTO(UseCaseDTO useCaseDTO) {
        this.useCaseDTO = useCaseDTO;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
