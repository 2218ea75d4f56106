/*
 * Lets the user pick an opening or closing time in 24-hour form and reports it to an
 * OpeningHoursListener. OK passes the picker's hour and minute to set_openeing or set_closing,
 * depending on the opening flag; cancel closes without any callback.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.OpeningHoursListener;

public class TimeDialog extends Dialog implements View.OnClickListener{

    private TextView okButton;
    private TextView cancelButton;
    private TimePicker timePicker;
    /**
     * -1 marks "no preset time"; bindViews swaps it for a default.
     */
    private int hour = -1;
    private int minute = -1;
    private Context context;
    private OpeningHoursListener callback;
    private boolean opening;

    public TimeDialog(Context context,OpeningHoursListener callback,boolean opening) {
        super(context);
        this.context = context;
        this.opening = opening;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time);
        bindViews();
        setListeners();
        setCancelable(false);
    }

    private void bindViews(){
        okButton = (TextView) findViewById(R.id.dialog_time_ok_btn);
        cancelButton = (TextView) findViewById(R.id.dialog_time_cancel_btn);
        timePicker = (TimePicker) findViewById(R.id.dialog_time_picker);
        timePicker.setIs24HourView(true);

        // Hours outside 0–23, including the initial -1, fall back to 8 for an opening time and 15
        // for a closing time. Minutes outside 0–59 fall back to 0, so a closing default reads
        // 15:00.
        if(hour >= 0 && hour <= 23) {
            timePicker.setCurrentHour(hour);
        }else{
            if(opening)
                timePicker.setCurrentHour(8);
            else
                timePicker.setCurrentHour(15);
        }

        if(minute >= 0 && minute <= 59)
            timePicker.setCurrentMinute(minute);
        else
            timePicker.setCurrentMinute(0);
    }
    private void setListeners(){
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Back still dismisses even though the dialog is not cancelable.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // In 24-hour view, getCurrentHour returns 0–23, so the listener never receives an
            // AM/PM hour.
            case R.id.dialog_time_ok_btn:
                if(opening)
                    callback.set_openeing(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
                else
                    callback.set_closing(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
                dismiss();
                break;
            case R.id.dialog_time_cancel_btn:
                dismiss();
                break;
        }
    }
}
