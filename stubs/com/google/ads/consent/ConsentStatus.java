// Stand-in for the consent SDK's ConsentStatus: the stand-in never knows a stored consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
