/*
 * Plain bean for one language option, filled only through its setters because it declares no
 * constructor, so every field is null until set.
 */
package com.quavonia.shamra.data;

public class Language {
    private String code;
    private String hint;
    /**
     * rtl is a boxed Boolean, so getRtl returns null until setRtl runs, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    private Boolean rtl;
    private String title;
    private String title_native;

    public String getCode() {
        return code;
    }

    public String getHint() {
        return hint;
    }

    public Boolean getRtl() {
        return rtl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_native() {
        return title_native;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRtl(Boolean rtl) {
        this.rtl = rtl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_native(String title_native) {
        this.title_native = title_native;
    }
}
