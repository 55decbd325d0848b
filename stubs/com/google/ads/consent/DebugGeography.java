// Stand-in for the consent SDK's DebugGeography: the location a debug build pretends to be in.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
