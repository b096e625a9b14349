/*
 * Outgoing comment payload. The constructor fixes rowId at 0 and commentType at 1, and takes the
 * text, use case, subject id, user and ticket.
 */
package com.rensalor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CommentDTO implements Serializable {

    @Expose
    @SerializedName("parentCommentDTO")
    private CommentDTO parentCommentDTO;

    @Expose
    @SerializedName("person")
    private PersonDTO person;

    @Expose
    @SerializedName("rowId")
    private Long rowId;

    /**
     * BigDecimal, so Gson writes it as a JSON number.
     */
    @Expose
    @SerializedName("commentType")
    private BigDecimal commentType;

    @Expose
    private String content;

    @Expose
    @SerializedName("usecase")
    private UseCaseDTO usecase;

    @Expose
    @SerializedName("subjectId")
    private Long subjectId;

    @Expose
    private UserDTO user;

    @Expose
    @SerializedName("ticket")
    private String ticket;

    /**
     * No setters exist, so every value comes from these arguments or from the two constants set
     * below.
     */
    public CommentDTO(String content, UseCaseDTO usecase, Long subjectId, UserDTO user, String ticket) {
        // A zero id rather than null, so Gson, which drops null fields by default, still writes
        // the rowId key.
        this.rowId = 0L;
        this.commentType = BigDecimal.valueOf(1);
        this.content = content;
        this.usecase = usecase;
        this.subjectId = subjectId;
        this.user = user;
        this.ticket = ticket;
    }

    public BigDecimal getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public Long getRowId() {
        return rowId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public UseCaseDTO getUsecase() {
        return usecase;
    }

    public PersonDTO getUser() {
        return person;
    }

    /**
     * Public static, non-final longs. Gson skips static fields by default, so these never appear
     * in the JSON.
     */
    public static long REWARD = 100091L;
    public static long NEWS = 1000155L;
    public static long CAMPAIN = 1000147L;
}
