/*
 * Records one charging entry: a long id, an int type, a double amount, date strings and notes,
 * plus a balance.
 */
package com.quavonia.shamra.data;

public class Charging {
    private long id;
    private int ChargingType;
    /**
     * Held as a double, so arithmetic on amounts can carry binary rounding error.
     */
    private double ChargingAmount;
    /**
     * Both dates are stored as strings with no parsing or ordering check.
     */
    private String ChargingDate;
    private String addDate;
    private String Notes;
    /**
     * Not a constructor argument, so it stays 0.0 until setBalance is called.
     */
    private double balance;

    /**
     * Fields with capitalised names differ from these parameters only in case, which is why their
     * assignments can omit this.
     */
    public Charging(long id, int chargingType, double chargingAmount, String chargingDate, String addDate, String notes) {
        this.id = id;
        ChargingType = chargingType;
        ChargingAmount = chargingAmount;
        ChargingDate = chargingDate;
        this.addDate = addDate;
        Notes = notes;
    }

    public String getAddDate() {
        return addDate;
    }

    public double getBalance() {
        return balance;
    }

    public double getChargingAmount() {
        return ChargingAmount;
    }

    public String getChargingDate() {
        return ChargingDate;
    }

    public int getChargingType() {
        return ChargingType;
    }

    public long getId() {
        return id;
    }

    public String getNotes() {
        return Notes;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setChargingAmount(double chargingAmount) {
        ChargingAmount = chargingAmount;
    }

    public void setChargingDate(String chargingDate) {
        ChargingDate = chargingDate;
    }

    public void setChargingType(int chargingType) {
        ChargingType = chargingType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
