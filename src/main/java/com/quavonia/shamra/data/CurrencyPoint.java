/*
 * Holds one dated rate record: four double bands (cb and pm, lower and upper) and the exchangeDate
 * string they belong to. The date is kept as text and get_date parses it on demand, so
 * setExchangeDate changes what get_date returns on the next call.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;


public class CurrencyPoint {

    private double cbLowerBand;
    private double cbUpperBand;
    private double pmLowerBand;
    private double pmUpperBand;
    private String exchangeDate;

    public CurrencyPoint(double cbLowerBand, double cbUpperBand, double pmLowerBand, double pmUpperBand, String exchangeDate) {
        this.cbLowerBand = cbLowerBand;
        this.cbUpperBand = cbUpperBand;
        this.pmLowerBand = pmLowerBand;
        this.pmUpperBand = pmUpperBand;
        this.exchangeDate = exchangeDate;
    }

    public double getCbLowerBand() {
        return cbLowerBand;
    }

    public double getCbUpperBand() {
        return cbUpperBand;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public double getPmLowerBand() {
        return pmLowerBand;
    }

    public double getPmUpperBand() {
        return pmUpperBand;
    }

    /**
     * Parses on every call and caches nothing; callers check the result for null, as
     * CurrencyDetailsResult does before reading any field from it.
     */
    public Date get_date() {
        return ShamraUtils.parseDate(exchangeDate);
    }

    public void setCbLowerBand(double cbLowerBand) {
        this.cbLowerBand = cbLowerBand;
    }

    public void setCbUpperBand(double cbUpperBand) {
        this.cbUpperBand = cbUpperBand;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public void setPmLowerBand(double pmLowerBand) {
        this.pmLowerBand = pmLowerBand;
    }

    public void setPmUpperBand(double pmUpperBand) {
        this.pmUpperBand = pmUpperBand;
    }
}
