/*
 * Delays autocomplete filtering until typing pauses. Each performFiltering call shows the optional
 * progress bar, drops any pending filter message and schedules a new one after delayMillis. Only
 * the last text entered within the delay reaches the real filter. The handler runs the superclass
 * filtering, and onFilterComplete hides the indicator again.
 */
package com.quavonia.shamra.nass.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

  private int delayMillis = 750;
  private ProgressBar loadingIndicator;

  @Override
  public void onFilterComplete(int count) {
    // after the filtering is done we dismiss the indicator
    if (loadingIndicator != null) loadingIndicator.setVisibility(GONE);
    super.onFilterComplete(count);
  }

  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The key code is not put in the message, so arg1 reaches the superclass as 0.
      DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
    }
  };

  public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void performFiltering(CharSequence text, int keyCode) {
    if (loadingIndicator != null) loadingIndicator.setVisibility(VISIBLE);
    // Removing the pending message with code 100 restarts the wait: with the default 750 ms, keys
    // typed at 0 ms and 500 ms lead to one filter run, at 1250 ms.
    handler.removeMessages(100);
    handler.sendMessageDelayed(handler.obtainMessage(100, text), delayMillis);
  }

  public void setAutoCompleteDelay(int delayMillis) {
    this.delayMillis = delayMillis;
  }

  /**
   * Set the indicator to show while we are searching for data.
   * @param loadingIndicator ProgressBar
   */
  public void setLoadingIndicator(ProgressBar loadingIndicator) {
    this.loadingIndicator = loadingIndicator;
  }
}
