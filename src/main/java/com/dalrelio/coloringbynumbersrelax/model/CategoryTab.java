/*
 * Holds one category tab: its title, a localized title, a text color that starts as black, and a
 * list of key/value Language pairs.
 */
package com.dalrelio.coloringbynumbersrelax.model;

import android.graphics.Color;

import java.util.ArrayList;

public class CategoryTab {
    private String title;
    private String titleLocalize;
    private int titleColor = Color.BLACK;
    /**
     * Null until setAllLanguage is called; the getter returns the stored list itself.
     */
    private ArrayList<Language> allLanguage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleLocalize() {
        return titleLocalize;
    }

    public void setTitleLocalize(String titleLocalize) {
        this.titleLocalize = titleLocalize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public ArrayList<Language> getAllLanguage() {
        return allLanguage;
    }

    public void setAllLanguage(ArrayList<Language> allLanguage) {
        this.allLanguage = allLanguage;
    }

    /**
     * Language is an inner class with a package-private constructor, so code elsewhere creates it
     * through an existing tab with this factory.
     */
    public Language newLanguage(String key, String value) {
        return new Language(key, value);
    }

    /**
     * Each instance keeps a reference to the CategoryTab that created it.
     */
    public class Language {
        private String key;
        private String value;

        Language(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
