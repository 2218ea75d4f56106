/*
 * Pairs an opening and a closing Time, both set by the constructor and replaceable later; no check
 * ties the two together or orders them.
 */
package com.quavonia.shamra.data;

public class Times {
    private Time opening;
    private Time closing;

    public Times(Time opening, Time closing) {
        this.opening = opening;
        this.closing = closing;
    }

    public Time getClosing() {
        return closing;
    }

    public Time getOpening() {
        return opening;
    }

    public void setClosing(Time closing) {
        this.closing = closing;
    }

    public void setOpening(Time opening) {
        this.opening = opening;
    }
}
