/*
 * Parcelable picture model that overrides ImageModel's getters and setters with fields declared
 * here, so every call through them reads and writes this subclass's state. It adds mainColor,
 * which ImageModel does not declare. writeToParcel and the Parcel constructor carry only these
 * fields, and they must keep the same order: five strings, the timer day count, six flag bytes,
 * then the color.
 */
package com.dalrelio.coloringbynumbersrelax.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.braveren.coloringlib.model.ImageModel;

public class ImageModelCustom extends ImageModel  implements Parcelable {
    private String picName;
    private String pic_colName;
    private String pic_textureName;
    private String pic_mName;
    private String zoneName;
    private boolean online;
    /**
     * A new model is available by default, while the rewarded, new-picture, timer and unlocked-all
     * flags start false.
     */
    private boolean available = true;
    private boolean rewarded = false;
    private boolean newPicture = false;
    private boolean timer = false;
    /**
     * Stays 0 unless set or read from a parcel.
     */
    private int timerDaysCount;
    private boolean unlockedAll = false;
    /**
     * Starts as black, the same default CategoryTab uses for its title color.
     */
    private int mainColor = Color.BLACK;

    @Override
    public String getPicName() {
        return picName;
    }

    @Override
    public void setPicName(String picName) {
        this.picName = picName;
    }

    @Override
    public String getPic_colName() {
        return pic_colName;
    }

    @Override
    public void setPic_colName(String pic_colName) {
        this.pic_colName = pic_colName;
    }

    @Override
    public String getPic_textureName() {
        return pic_textureName;
    }

    @Override
    public void setPic_textureName(String pic_textureName) {
        this.pic_textureName = pic_textureName;
    }

    @Override
    public String getPic_mName() {
        return pic_mName;
    }

    @Override
    public void setPic_mName(String pic_mName) {
        this.pic_mName = pic_mName;
    }

    @Override
    public String getZoneName() {
        return zoneName;
    }

    @Override
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public boolean isNewPicture() {
        return newPicture;
    }

    @Override
    public void setNewPicture(boolean newPicture) {
        this.newPicture = newPicture;
    }


    @Override
    public boolean isTimer() {
        return timer;
    }

    @Override
    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    @Override
    public int getTimerDaysCount() {
        return timerDaysCount;
    }

    @Override
    public void setTimerDaysCount(int timerDaysCount) {
        this.timerDaysCount = timerDaysCount;
    }

    @Override
    public boolean isUnlockedAll() {
        return unlockedAll;
    }

    @Override
    public void setUnlockedAll(boolean unlockedAll) {
        this.unlockedAll = unlockedAll;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }


    /**
     * Leaves every field at its declared default.
     */
    public ImageModelCustom() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to only one side, or at a
     * different place, shifts every value after it.
     */
    protected ImageModelCustom(Parcel in) {
        picName = in.readString();
        pic_colName = in.readString();
        pic_textureName = in.readString();
        pic_mName = in.readString();
        zoneName = in.readString();
        timerDaysCount = in.readInt();
        // Each flag was written as 1 or 0, so any non-zero byte reads back as true.
        online = in.readByte() != 0;
        available = in.readByte() != 0;
        rewarded = in.readByte() != 0;
        newPicture = in.readByte() != 0;
        timer = in.readByte() != 0;
        unlockedAll = in.readByte() != 0;
        mainColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picName);
        dest.writeString(pic_colName);
        dest.writeString(pic_textureName);
        dest.writeString(pic_mName);
        dest.writeString(zoneName);
        // The day count comes before the flag bytes, matching its place in the reading
        // constructor.
        dest.writeInt(timerDaysCount);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (rewarded ? 1 : 0));
        dest.writeByte((byte) (newPicture ? 1 : 0));
        dest.writeByte((byte) (timer ? 1 : 0));
        dest.writeByte((byte) (unlockedAll ? 1 : 0));
        // The color is written last, so it is also read last.
        dest.writeInt(mainColor);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and uses newArray when it
     * rebuilds arrays of them.
     */
    public static final Creator<ImageModelCustom> CREATOR = new Creator<ImageModelCustom>() {
        @Override
        public ImageModelCustom createFromParcel(Parcel in) {
            return new ImageModelCustom(in);
        }

        @Override
        public ImageModelCustom[] newArray(int size) {
            return new ImageModelCustom[size];
        }
    };
}
