// Replacement for the promo library's ItemModel: one app of the promo list (JSON: "app", "icon").
package com.example.promo.model;

public class ItemModel {

    /** Package name of the promoted app. */
    private String app;
    /** Icon path, relative to the promo base URL. */
    private String icon;

    public String getApp() {
        return app;
    }

    public String getIcon() {
        return icon;
    }
}
