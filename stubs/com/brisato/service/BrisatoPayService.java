package com.brisato.service;

/**
 * Stand-in for the billing service: it answers unpaid.
 */
public class BrisatoPayService {
    private static final BrisatoPayService instance = new BrisatoPayService();

    public static BrisatoPayService getInstance() {
        return instance;
    }

    public boolean isPaid() {
        return false;
    }
}
