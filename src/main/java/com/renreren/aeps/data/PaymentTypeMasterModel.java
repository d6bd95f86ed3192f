package com.renreren.aeps.data;

/**
 * One payment type, such as "B" (bank) or "LU" (last used).
 */
public class PaymentTypeMasterModel {

    private int id;
    private String paymentType;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
