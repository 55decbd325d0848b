// Replacement for the promo library's PromoModel: the promo list as served (JSON: {"items": [...]}).
package com.example.promo.model;

import java.util.ArrayList;

public class PromoModel {

    private ArrayList<ItemModel> items = new ArrayList<>();

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
