// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase is not on Maven Central). A
// push is built with the public constructor.
package com.google.firebase.messaging;

/**
 * A push message: its sender and an optional notification body.
 */
public class RemoteMessage {

    private final String from;
    private final Notification notification;

    /**
     * A null body means the message carries no notification.
     */
    public RemoteMessage(String from, String body) {
        this.from = from;
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Firebase's Notification also has title, icon and more; this stub keeps only the body.
     */
    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
