/*
 * Maps a SubscribeType to its billing core: MONTH gives SubscribeMonth, while WEEK and any other
 * value give SubscribeWeek.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

import android.content.Context;

public class SubscribeFactory {

    public static SubscribeCore getSubscribe(SubscribeType subType, Context context) {
        switch (subType) {
            case WEEK:
                return new SubscribeWeek(context);

            case MONTH:
                return new SubscribeMonth(context);
        }

        return new SubscribeWeek(context);
    }
}
