/*
 * Holds the fields Gson fills from the scheduling JSON; initializers leave keys missing from the
 * JSON as empty strings or 0, and the Keep annotations preserve the field names that Gson's
 * reflection maps to JSON keys.
 */
package com.brivario.localnotification;

import android.support.annotation.Keep;

class AndroidLocalNotificationData {

    @Keep
    private String notificationSubtype = "";
    @Keep
    private String notificationId = "";
    @Keep
    private long secondsInterval = 0;
    @Keep
    private String message = "";
    @Keep
    private String title = "";
    @Keep
    private String type = "";

    String getNotificationSubtype() {
        return notificationSubtype;
    }

    String getNotificationId() {
        return notificationId;
    }

    long getSecondsInterval() {
        return secondsInterval;
    }

    String getMessage() {
        return message;
    }

    String getTitle() {
        return title;
    }

    String getType() {
        return type;
    }
}
