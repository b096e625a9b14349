/*
 * Groups one rule's settings as fields: rule, table, action and rollback text, credit and point
 * expressions, date bounds, counts, priority, delay, and links to segment, event type and
 * organization.
 */
package com.rensalor.model;

import java.math.BigDecimal;

public class RuleManagement extends BaseDTO {
    private String actionString;

    private CcardSegmentDTO ccardSegment;

    private String creditExpression;

    private String description;

    private EventTypeDTO eventType;

    private String fromDate;

    private Long includedPersonCount;

    private Long includedRemainedCount;

    private OrganizationDTO organization;

    private String pointExpression;

    private Integer priority;

    private BigDecimal rewardDelay;

    private String rewardExpireDate;

    private String rollbackActionString;

    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long rowId;

    private String ruleString;

    private String tablesString;

    private String toDate;
}
