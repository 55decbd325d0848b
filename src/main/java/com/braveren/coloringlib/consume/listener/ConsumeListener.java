package com.braveren.coloringlib.consume.listener;

import com.braveren.coloringlib.consume.ConsumeType;

public interface ConsumeListener {

    /**
     * A tool button was clicked. badgeCount is the count the button holds (0 when it is empty),
     * selectedState the state the button is to take: the opposite of its current one.
     */
    void onConsumeViewClick(ConsumeType consumeType, int badgeCount, boolean selectedState);
}
