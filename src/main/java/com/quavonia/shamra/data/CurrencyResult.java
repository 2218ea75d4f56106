/*
 * Groups a list of Currency records, two lists of CurrencyValues held as RatesToday and
 * RatesYesterday, and a datasource string. This class holds no link between a CurrencyValues entry
 * and a Currency; both types carry a long id.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class CurrencyResult {
    private List<Currency> currencies;
    private List<CurrencyValues> RatesToday;
    private List<CurrencyValues> RatesYesterday;
    private String datasource;

    /**
     * The third parameter is named yesterday and fills RatesYesterday, so the argument order is
     * currencies, today's rates, yesterday's rates, datasource.
     */
    public CurrencyResult(List<Currency> currencies, List<CurrencyValues> ratesToday, List<CurrencyValues> yesterday, String datasource) {
        this.currencies = currencies;
        RatesToday = ratesToday;
        RatesYesterday = yesterday;
        this.datasource = datasource;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public String getDatasource() {
        return datasource;
    }

    public List<CurrencyValues> getRatesToday() {
        return RatesToday;
    }

    public List<CurrencyValues> getRatesYesterday() {
        return RatesYesterday;
    }

    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public void setRatesToday(List<CurrencyValues> ratesToday) {
        RatesToday = ratesToday;
    }

    public void setRatesYesterday(List<CurrencyValues> yesterday) {
        RatesYesterday = yesterday;
    }
}
