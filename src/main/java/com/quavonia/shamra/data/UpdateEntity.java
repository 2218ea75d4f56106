package com.quavonia.shamra.data;

/**
 * One changed row of a lookup list (cities, categories, place types, academia and video types,
 * ...). status: 0 insert, 1 update, 2 delete. enabled is used for categories, general for video
 * types.
 */
public class UpdateEntity {

    private String id;
    private String name;
    private String label;
    private int status;
    private boolean enabled;
    private boolean general;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGeneral() {
        return general;
    }
}
