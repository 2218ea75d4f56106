/*
 * Holds one set of rate bands keyed by a long id: cb and pm lower and upper values as doubles,
 * with no date attached. The constructor sets all five and each has a setter; no check keeps a
 * lower band below its upper one.
 */
package com.quavonia.shamra.data;

public class CurrencyValues {
    /**
     * id is a long like Currency's id; this class holds no reference to a Currency object itself.
     */
    private long id;
    private double cbLowerBand;
    private double cbUpperBand;
    private double pmLowerBand;
    private double pmUpperBand;

    public CurrencyValues(long id, double cbLowerBand, double cbUpperBand, double pmLowerBand, double pmUpperBand) {
        this.id = id;
        this.cbLowerBand = cbLowerBand;
        this.cbUpperBand = cbUpperBand;
        this.pmLowerBand = pmLowerBand;
        this.pmUpperBand = pmUpperBand;
    }

    public double getCbLowerBand() {
        return cbLowerBand;
    }

    public double getCbUpperBand() {
        return cbUpperBand;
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

    public void setCbLowerBand(double cbLowerBand) {

        this.cbLowerBand = cbLowerBand;
    }

    public void setCbUpperBand(double cbUpperBand) {

        this.cbUpperBand = cbUpperBand;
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
}
