/*
 * Is implemented by each payment screen. BaseActivity casts its context to this type and calls
 * resetForm on success, onPaymentStatus(1) on failure, and startPayment with the gateway details.
 */
package com.fenrora.callback;

/**
 * A payment screen: what BaseActivity's payments call back.
 */
public interface PaymentListener {
    void resetForm();

    void startPayment(com.payUMoney.sdk.a_2.a_3.a_4 transactionDetail);

    void onPaymentStatus(int status);
}
