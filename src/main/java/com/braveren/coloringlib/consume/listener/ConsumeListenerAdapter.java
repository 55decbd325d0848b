package com.braveren.coloringlib.consume.listener;

import com.braveren.coloringlib.consume.ConsumeType;

/**
 * Does nothing on each callback; override the ones you need.
 */
public class ConsumeListenerAdapter implements ConsumeListener {

    @Override
    public void onConsumeViewClick(ConsumeType consumeType, int badgeCount, boolean selectedState) {}
}
