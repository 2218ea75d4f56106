/*
 * Holds one currency's basic record: a long id, two name strings (currency_name_ar and
 * currency_name_en), an abbreviation and an int type, all set by the constructor and each
 * replaceable by a setter. Unlike CurrencyFull it carries no rate bands.
 */
package com.quavonia.shamra.data;

public class Currency {
    /**
     * id is a long here, while CurrencyFull.compareTo narrows its ids to int.
     */
    private long id;
    private String currency_name_ar;
    private String currency_name_en;
    private String currency_abv;
    /**
     * type is a bare int whose values are not checked here.
     */
    private int type;

    public Currency(long id, String currency_name_ar, String currency_name_en, String currency_abv, int type) {
        this.id = id;
        this.currency_name_ar = currency_name_ar;
        this.currency_name_en = currency_name_en;
        this.currency_abv = currency_abv;
        this.type = type;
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

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }
}
