/*
 * Subscription kinds; the factory maps NONE to the weekly core.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

public enum SubscribeType {
    MONTH, WEEK, NONE
}
