/*
 * Pairs a phone number and a code, both fixed at construction.
 */
package com.rensalor.model;

public class ActivationModel {
    private String phone;
    private String code;

    public ActivationModel(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
