/*
 * Holds one currency with its identity fields and eight double bands: current and prev_ values for
 * the cb and pm lower and upper bounds. The constructor sets only id, type, names and
 * abbreviation, so every band reads 0.0 until its setter runs, and a stored 0.0 cannot be told
 * apart from an unset band. Instances compare by id through compareTo.
 */
package com.quavonia.shamra.data;

public class CurrencyFull implements Comparable{
    private long id;
    private int type;
    private String currency_name_ar;
    private String currency_name_en;
    private String currency_abv;
    /**
     * These defaults are the only initialisation the eight bands get; nothing here keeps a lower
     * band below its upper one or ties a prev_ value to its current value.
     */
    private double cbLowerBand = 0.0;
    private double cbUpperBand = 0.0;
    private double pmLowerBand = 0.0;
    private double pmUpperBand = 0.0;
    private double prev_cbLowerBand = 0.0;
    private double prev_cbUpperBand = 0.0;
    private double prev_pmLowerBand = 0.0;
    private double prev_pmUpperBand = 0.0;

    public CurrencyFull(long id, int type, String currency_name_ar, String currency_name_en, String currency_abv) {
        this.id = id;
        this.type = type;
        this.currency_name_ar = currency_name_ar;
        this.currency_name_en = currency_name_en;
        this.currency_abv = currency_abv;
    }

    /**
     * The class implements raw Comparable, so the parameter is Object and is cast to CurrencyFull,
     * which throws ClassCastException for any other type. Both ids are narrowed to int and
     * subtracted: ids 3 and 7 give -4, so id 3 sorts before id 7, and equal ids give 0.
     */
    @Override
    public int compareTo(Object o) {
        int compareX = (int) ((CurrencyFull)o).getId();
        return (int)this.id - compareX;
    }

    public double getCbLowerBand() {
        return cbLowerBand;
    }

    public double getCbUpperBand() {
        return cbUpperBand;
    }

    public String getCurrency_abv() {
        return currency_abv;
    }

    public String getCurrency_name_ar() {
        return currency_name_ar;
    }

    public String getCurrency_name_en() {
        return currency_name_en;
    }

    public long getId() {
        return id;
    }

    public double getPmLowerBand() {
        return pmLowerBand;
    }

    public double getPmUpperBand() {
        return pmUpperBand;
    }

    public double getPrev_cbLowerBand() {
        return prev_cbLowerBand;
    }

    public double getPrev_cbUpperBand() {
        return prev_cbUpperBand;
    }

    public double getPrev_pmLowerBand() {
        return prev_pmLowerBand;
    }

    public double getPrev_pmUpperBand() {
        return prev_pmUpperBand;
    }

    public int getType() {
        return type;
    }

    public void setCbLowerBand(double cbLowerBand) {
        this.cbLowerBand = cbLowerBand;
    }

    public void setCbUpperBand(double cbUpperBand) {
        this.cbUpperBand = cbUpperBand;
    }

    public void setCurrency_abv(String currency_abv) {
        this.currency_abv = currency_abv;
    }

    public void setCurrency_name_ar(String currency_name_ar) {
        this.currency_name_ar = currency_name_ar;
    }

    public void setCurrency_name_en(String currency_name_en) {
        this.currency_name_en = currency_name_en;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPmLowerBand(double pmLowerBand) {
        this.pmLowerBand = pmLowerBand;
    }

    public void setPmUpperBand(double pmUpperBand) {
        this.pmUpperBand = pmUpperBand;
    }

    public void setPrev_cbLowerBand(double prev_cbLowerBand) {
        this.prev_cbLowerBand = prev_cbLowerBand;
    }

    public void setPrev_cbUpperBand(double prev_cbUpperBand) {
        this.prev_cbUpperBand = prev_cbUpperBand;
    }

    public void setPrev_pmLowerBand(double prev_pmLowerBand) {
        this.prev_pmLowerBand = prev_pmLowerBand;
    }

    public void setPrev_pmUpperBand(double prev_pmUpperBand) {
        this.prev_pmUpperBand = prev_pmUpperBand;
    }

    public void setType(int type) {
        this.type = type;
    }
}
