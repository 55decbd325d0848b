/*
 * Holds one catalogue picture's names, flags and tags as plain mutable fields, each read and
 * written only through its own getter and setter pair, with no checks between them. Nothing links
 * the flags: for example setting timer leaves timerDaysCount unchanged, and setOnline does not
 * touch available.
 */
package com.braveren.coloringlib.model;

import java.util.ArrayList;

/**
 * One picture of the catalogue: its names (pic_colName is the finished picture in the assets,
 * pic_mName its thumbnail and saved mini bitmap, zoneName the key of its saved progress), its
 * flags and its category tags.
 */
public class ImageModel {
    private String picName;
    private String pic_colName;
    private String pic_textureName;
    private String pic_mName;
    private String zoneName;
    private boolean online;
    /**
     * Starts true, unlike the other flags, so a picture counts as available until a setter turns
     * it off.
     */
    private boolean available = true;
    private boolean rewarded;
    private boolean newPicture;
    private boolean timer;
    /**
     * Stored as given with no range check, so a zero or negative count is kept as is.
     */
    private int timerDaysCount;
    private boolean unlockedAll;
    /**
     * Starts as an empty list so getTags keeps its promise even when setTags is never called.
     */
    private ArrayList<String> tags = new ArrayList<>();

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPic_colName() {
        return pic_colName;
    }

    public void setPic_colName(String pic_colName) {
        this.pic_colName = pic_colName;
    }

    public String getPic_textureName() {
        return pic_textureName;
    }

    public void setPic_textureName(String pic_textureName) {
        this.pic_textureName = pic_textureName;
    }

    public String getPic_mName() {
        return pic_mName;
    }

    public void setPic_mName(String pic_mName) {
        this.pic_mName = pic_mName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isNewPicture() {
        return newPicture;
    }

    public void setNewPicture(boolean newPicture) {
        this.newPicture = newPicture;
    }

    public boolean isTimer() {
        return timer;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public int getTimerDaysCount() {
        return timerDaysCount;
    }

    public void setTimerDaysCount(int timerDaysCount) {
        this.timerDaysCount = timerDaysCount;
    }

    public boolean isUnlockedAll() {
        return unlockedAll;
    }

    public void setUnlockedAll(boolean unlockedAll) {
        this.unlockedAll = unlockedAll;
    }

    /** Never null: a picture without a tags block has none. */
    public ArrayList<String> getTags() {
        // Returns the stored list itself, so adding to it changes this model's tags.
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        // A null argument becomes a fresh empty list; a non-null list is kept as the same object,
        // so later changes the caller makes to it show through getTags.
        this.tags = tags != null ? tags : new ArrayList<String>();
    }
}
