/*
 * Immutable value holding a payment id, its kind and whether it is paid, all fixed in the
 * constructor. It is Serializable together with its nested enums, which Java serializes by
 * constant name, so renaming a constant changes what old data reads back as.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * A payment a mail asks for (a fine, a tax, a bill), as its meta data describes it, with the
 * state the payment is in.
 */
public class MailPaymentsMeta implements Serializable {

    private static final long serialVersionUID = -1460321768930241524L;

    public enum Status {
        NOT_PAID,
        PAID
    }

    public enum Type {
        FINES,
        TAXES,
        BILLS
    }

    private final String paymentId;
    private final Type type;
    private final Status status;

    public MailPaymentsMeta(String paymentId, Type type, Status status) {
        this.paymentId = paymentId;
        this.type = type;
        this.status = status;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public Type getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }
}
