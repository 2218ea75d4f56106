/*
 * Groups a list of Advertisment, a list of Charging entries and a source string, each stored as
 * given and returned by its getter.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class AdvertismentsResult {
    private List<Advertisment> Advlist;
    private List<Charging> chargings;
    private String src;

    public AdvertismentsResult(List<Advertisment> advlist, List<Charging> chargings, String src) {
        // The capitalised field Advlist differs from the parameter advlist only in case, so this
        // assignment needs no this.
        Advlist = advlist;
        this.chargings = chargings;
        this.src = src;
    }

    public List<Advertisment> getAdvlist() {
        return Advlist;
    }

    public List<Charging> getChargings() {
        return chargings;
    }

    public String getSrc() {
        return src;
    }

    public void setAdvlist(List<Advertisment> advlist) {
        Advlist = advlist;
    }

    public void setChargings(List<Charging> chargings) {
        this.chargings = chargings;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
