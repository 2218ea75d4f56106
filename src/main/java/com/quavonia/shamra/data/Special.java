/*
 * Bundles two string maps, an answer string and a list of Property items. Each instance passes the
 * constant 1 to the WebGeneral constructor.
 */
package com.quavonia.shamra.data;

import java.util.HashMap;
import java.util.List;

/**
 * Holds a special result: general and extra info maps, an answer and a list of properties.
 */
public class Special extends WebGeneral {

    /**
     * Declared as HashMap, so only that class or a subclass can be passed in or returned.
     */
    private HashMap<String, String> gen, ext;
    private String ans;
    private List<Property> res;

    /**
     * The answer comes between the two maps in the parameter list, unlike the field order gen,
     * ext.
     */
    public Special(HashMap<String, String> gen, String ans, HashMap<String, String> ext, List<Property> res) {
        // Passes 1 whatever the arguments; the meaning of that value lies in WebGeneral.
        super(1);
        this.gen = gen;
        this.ans = ans;
        this.ext = ext;
        this.res = res;
    }

    public String getAns() {
        return ans;
    }

    public HashMap<String, String> getExt() {
        return ext;
    }

    public HashMap<String, String> getGen() {
        return gen;
    }

    public List<Property> getRes() {
        return res;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public void setExt(HashMap<String, String> ext) {
        this.ext = ext;
    }

    public void setGen(HashMap<String, String> gen) {
        this.gen = gen;
    }

    public void setRes(List<Property> res) {
        this.res = res;
    }
}
