/*
 * Callback that passes a notification count and a clear flag to the implementer.
 */
package com.quavonia.shamra.callback;

public interface NotificationListener
{
    void set_notification_count(long count,boolean clear);
}
