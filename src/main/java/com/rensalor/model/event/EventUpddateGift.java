/*
 * Carries one RewardConversionFormulaMobileDTO reference, stored without copying, so later changes
 * to that object show through the event.
 */
package com.rensalor.model.event;

import com.rensalor.model.RewardConversionFormulaMobileDTO;

public class EventUpddateGift {
    public RewardConversionFormulaMobileDTO info;

    public EventUpddateGift(RewardConversionFormulaMobileDTO info) {
        this.info = info;
    }
}
