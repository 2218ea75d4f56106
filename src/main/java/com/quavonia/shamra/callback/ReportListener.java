/*
 * Callback that sends a report with a numeric report id and a message.
 */
package com.quavonia.shamra.callback;

public interface ReportListener
{
    void send_report(int reportId,String message);
}
