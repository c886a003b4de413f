/*
 * Stand-in for Firebase Cloud Messaging's client SDK (com.google.firebase:firebase-messaging),
 * which does not resolve here: a push message, built by whoever delivers it. A data-only message
 * (no title, no body) has no notification payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String messageType;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, String messageType, Map<String, String> data, String title, String body) {
        this.from = from;
        this.messageType = messageType;
        this.data = data;
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * This gives back the map as it was passed in, null included, whereas the SDK's getData gives
     * an empty map when a message has no data.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
