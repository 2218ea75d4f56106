/*
 * Plots a currency's daily lower and upper bands for one month at a time as two line series in a
 * GraphView. The constructor binds views and listeners, then showCurrencyHeader fills the header
 * and calls loadDetails, which fetches the details on the io scheduler and delivers them on the
 * main thread. On success the result is stored in details, and showCurrentMonth draws the month of
 * its last date. The arrows then step currentDate one month at a time and redraw, and a tap on a
 * point shows that day's values in a popup. source selects which band pair is plotted, and
 * disposables is cleared before each request and on dismiss.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.CurrencyDetailsResult;
import com.quavonia.shamra.data.CurrencyFull;
import com.quavonia.shamra.data.CurrencyPoint;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class CurrencyDialog extends Dialog implements View.OnClickListener{

    private ProgressBar progressBar;
    private TextView emptyText, nameText, typeText, monthText;
    private ImageView nextButton, previousButton, retryButton;
    private RelativeLayout navigationLayout;
    private PopupWindow popup;
    private Context context;
    private GraphView graph;
    private CurrencyFull currency;
    /**
     * 1 selects the Cb band pair and the according_cbs label, and 2 selects the Pm pair and the
     * according_market label. Any other value plots no points and shows no popup.
     */
    private int source;
    /**
     * Last successful response. It stays null until the first load succeeds, and the arrow
     * handlers do nothing until then.
     */
    private CurrencyDetailsResult details;
    private OnDataPointTapListener tapListener;
    /**
     * Year and month shown in the graph; the arrow handlers change it in place with setMonth and
     * setYear.
     */
    private Date currentDate;
    /**
     * Gap-filled records of the month on screen, with the first record present twice; the tap
     * handler looks up days in this list.
     */
    private List<CurrencyPoint> records;
    private User user;
    /**
     * Holds the running request so it can be dropped on reload or on dismiss.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    private LinearLayout topLayout, bottomLayout, rootLayout;

    public CurrencyDialog(Context context, CurrencyFull currency, int source, User user) {
        super(context);
        this.context=context;
        this.user=user;
        this.currency=currency;
        this.source=source;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_currency);
        initViews();
        setListeners();
        showCurrencyHeader();

        setCancelable(true);
    }

    // Fills missing days inside a month with copies of the previous day's bands.
    private List<CurrencyPoint> fillDateGaps(List<CurrencyPoint> original_records){

        // A new list is built; a null or empty input returns it empty.
        List<CurrencyPoint> records=new ArrayList<>();

            if(original_records!=null&&original_records.size()>0) {
            records.add(original_records.get(0));

            for (int i = 1; i < original_records.size(); i++) {

                Date previous_date = original_records.get(i - 1).get_date();
                Date current_date = original_records.get(i).get_date();

                // A record without a date stops the filling, and the input list is returned
                // unfilled.
                if (previous_date == null || current_date == null) {
                    return original_records;
                }

                // Only neighbours in the same year and month are filled. A change of month, or a
                // day that grows by one or less, copies the record across unchanged.
                if (current_date.getYear() == previous_date.getYear() && current_date.getMonth() == previous_date.getMonth()) {
                    if (current_date.getDay() > previous_date.getDay() + 1) {
                        // Example: days 3 and 6 give a gap of 2, so days 4 and 5 are added with
                        // day 3's four band values before day 6 itself.
                        int gap = current_date.getDay() - previous_date.getDay() - 1;
                        for (int k = 0; k < gap; k++) {
                            Date gap_date = new Date(previous_date.getYear(), previous_date.getMonth(), previous_date.getDay() + k + 1);
                            records.add(new CurrencyPoint(original_records.get(i - 1).getCbLowerBand(), original_records.get(i - 1).getCbUpperBand(), original_records.get(i - 1).getPmLowerBand(), original_records.get(i - 1).getPmUpperBand(), ShamraUtils.formatDate(gap_date)));
                        }

                        records.add(original_records.get(i));

                    } else
                        records.add(original_records.get(i));
                } else {
                    records.add(original_records.get(i));
                }


            }
        }


        return records;
    }

    /**
     * Header text is set only for a non-null currency, and only sources 1 and 2 set the type
     * label; loading then starts with the currency's abbreviation.
     */
    private void showCurrencyHeader(){
        if(currency!=null){
            nameText.setText(currency.getCurrency_name_ar()+" - "+currency.getCurrency_name_en());
            if(source==1){
                typeText.setText(context.getResources().getString(R.string.according_cbs));
            }else if(source==2){
                typeText.setText(context.getResources().getString(R.string.according_market));
            }
        }
        loadDetails(currency.getCurrency_abv());
    }

    /**
     * Compares the year first, then the month, against the first and last dates in details. With
     * the first date in March, the last in July of the same year and current in May, both arrows
     * show; in July only the previous arrow shows. If either bound is missing, both arrows are
     * hidden.
     */
    private void updateNavigationArrows(com.quavonia.shamra.data.Date current){

        com.quavonia.shamra.data.Date first=details.getFirstDate();
        com.quavonia.shamra.data.Date last=details.getLastDate();
        if(first!=null&&last!=null) {
            if (first.getYear() < current.getYear()) {
                previousButton.setVisibility(View.VISIBLE);
            } else if (first.getYear() == current.getYear()) {
                if (first.getMonth() < current.getMonth()) {
                    previousButton.setVisibility(View.VISIBLE);
                } else
                    previousButton.setVisibility(View.GONE);
            }else{
                previousButton.setVisibility(View.GONE);
            }
            if (last.getYear() > current.getYear()) {
                nextButton.setVisibility(View.VISIBLE);
            } else if (last.getYear() == current.getYear()) {
                if (last.getMonth() > current.getMonth()) {
                    nextButton.setVisibility(View.VISIBLE);
                } else
                    nextButton.setVisibility(View.GONE);
            }else {
                nextButton.setVisibility(View.GONE);
            }
        }else{
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network only a toast and the retry button appear, and nothing is requested.
     */
    private void loadDetails(String abv){
        if(ShamraUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // Clearing first disposes any earlier request still running, so an older response
            // cannot overwrite a newer one.
            disposables.clear();
            Observable info = ApiClient.getAuthenticatedRetrofit(user,ShamraUtils.getProtocol(context.getApplicationContext())).create(ShamraApi.class).getCurrencyInfo(abv);
            // The request runs on the io scheduler and the callbacks on the main thread, so the
            // handlers below can touch views.
            disposables.add((Disposable) info.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<CurrencyDetailsResult>(context) {
                @Override
                public void onSuccess(final CurrencyDetailsResult result) {
                    onResult(result);
                }

                @Override
                public void onFailed(int error) {
                    // A failure hides the progress bar and shows the retry button, which calls
                    // loadDetails again.
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }

                public void onResult(final CurrencyDetailsResult result) {
                    progressBar.setVisibility(View.GONE);
                    // A null result only hides the progress bar; details and the graph stay as
                    // they were.
                    if (result != null) {
                        details=result;
                        retryButton.setVisibility(View.GONE);
                        showCurrentMonth();
                    }
                }
            }));
        }else{
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new popup from popup_status and stores it in popup, so the tap handler
     * can close the previous one before the next is shown. The popup sizes to its content and
     * appears below the anchor.
     */
    private void showPopup(String text, View anchor){
        popup = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_status, null);
        TextView textView =  layout.findViewById(R.id.popup_message_tv);
        textView.setText(text);
        popup.setFocusable(true);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setContentView(layout);
        popup.showAsDropDown(anchor);

        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
    }

    /**
     * Rebuilds both series from one month's records and sets both axes by hand. X is the day of
     * the month, and Y is the lower or upper band chosen by source; records without a date are
     * skipped.
     */
    private void drawGraph(List<CurrencyPoint> data_records, String month_name, int year){

        records=fillDateGaps(data_records);

        // The first record is inserted again at index 0, so both series start with two points on
        // the same day, and records keeps this copy too.
        if(records!=null&&records.size()>0)
            records.add(0,records.get(0));

        if(records!=null){
            List<DataPoint> lower_list=new ArrayList<>(), upper_list = new ArrayList<>();
            for(int i=0;i<records.size();i++){
                CurrencyPoint record=records.get(i);
                Date date=record.get_date();
                if(date!=null){
                    if(source==1){
                        lower_list.add(new DataPoint(date.getDay(),record.getCbLowerBand()));
                        upper_list.add(new DataPoint(date.getDay(),record.getCbUpperBand()));
                    }else if(source==2){
                        lower_list.add(new DataPoint(date.getDay(),record.getPmLowerBand()));
                        upper_list.add(new DataPoint(date.getDay(),record.getPmUpperBand()));
                    }
                }
            }

            // The lists are copied into arrays because LineGraphSeries is built from an array of
            // points.
            DataPoint lower_points[] = new DataPoint[lower_list.size()];
            DataPoint upper_points[] = new DataPoint[upper_list.size()];

            for(int i = 0 ; i< lower_list.size() ; i++){
                lower_points[i]=lower_list.get(i);
            }
            for(int i = 0 ; i< upper_list.size() ; i++){
                upper_points[i]=upper_list.get(i);
            }

            LineGraphSeries lower_series = new LineGraphSeries<>(lower_points);
            LineGraphSeries upper_series = new LineGraphSeries<>(upper_points);

            lower_series.setColor(context.getResources().getColor(android.R.color.holo_red_light));
            upper_series.setColor(context.getResources().getColor(android.R.color.holo_blue_dark));

            lower_series.setDrawDataPoints(true);
            upper_series.setDrawDataPoints(true);

            lower_series.setDataPointsRadius(3f);
            upper_series.setDataPointsRadius(3f);
            lower_series.setThickness(3);
            upper_series.setThickness(3);

            // Both series share one tap handler, which reads records to find the tapped day.
            lower_series.setOnDataPointTapListener(tapListener);
            upper_series.setOnDataPointTapListener(tapListener);

            monthText.setText(context.getResources().getString(R.string.month) + " " + month_name+" "+year);
            // Old series are removed first, so each month replaces the previous one instead of
            // stacking on it.
            graph.removeAllSeries();
            graph.addSeries(lower_series);
            graph.addSeries(upper_series);

            // Round each axis range up to a multiple of its step so the labels fall on whole steps.
            int range = (int) (lower_series.getHighestValueX()-lower_series.getLowestValueX());
            // A month with a single day would give range 0; raising it to 1 keeps the tick count
            // at least 1.
            if(range==0)
                range=1;
            graph.getViewport().setXAxisBoundsManual(true);

            // The step is 1 day for ranges up to 10, 2 for 11 to 20, and 3 above 20.
            int x_scale=1;
            if(range>10 && range <=20)
                x_scale=2;
            else if(range>20)
                x_scale=3;

            int x_tick_count;
            int increment=1;
            if(x_scale>1){

                if(range%x_scale!=0){
                    // Example: days 2 to 17 give range 15 with step 2, which is raised to 16,
                    // giving 8 ticks, maxX 18 and 9 labels. Days 1 to 31 give range 30 with step
                    // 3, 10 ticks, maxX 31 and 11 labels.
                    range+=(x_scale-(range%x_scale));
                }
                increment=x_scale;
            }

            x_tick_count=range/increment;

            int maxXBound= (int) lower_series.getLowestValueX()+increment*x_tick_count;

            graph.getViewport().setMinX(lower_series.getLowestValueX());
            graph.getViewport().setMaxX(maxXBound);
            graph.getGridLabelRenderer().setNumHorizontalLabels(x_tick_count+1);

            graph.getViewport().setYAxisBoundsManual(true);


            // The Y bounds are whole numbers: the floor of the lowest value and the ceiling of the
            // highest value across both series.
            int y_min= (int) Math.floor(Math.min(lower_series.getLowestValueY(),upper_series.getLowestValueY()));
            int y_max= (int) Math.ceil(Math.max(lower_series.getHighestValueY(),upper_series.getHighestValueY()));

            range= y_max-y_min;
            if(range==0)
                range=1;
            int y_scale=1;
            // Above a range of 10 the step is the range divided by 10, rounded up, giving about
            // ten ticks. For example, y_min 500 and y_max 537 give range 37 and step 4; the range
            // is raised to 40, giving 10 ticks, maxY 540 and 11 labels.
            if(range>10)
                y_scale = (int) Math.ceil((y_max-y_min)/10.0d);

            int y_tick_count;
            increment=1;
            if(y_scale>1){
                if(range%y_scale!=0){
                    range+=(y_scale-(range%y_scale));
                }
                increment=y_scale;
            }
            y_tick_count=range/increment;
            int maxYBound= y_min+increment*y_tick_count;

            graph.getViewport().setMaxY(maxYBound);
            graph.getViewport().setMinY(y_min);
            graph.getGridLabelRenderer().setNumVerticalLabels(y_tick_count+1);
        }
    }

    private void initViews(){
        emptyText=findViewById(R.id.currency_detail_empty_tv);
        nameText=findViewById(R.id.currency_details_name_tv);
        typeText=findViewById(R.id.currency_details_type_tv);
        monthText=findViewById(R.id.currency_details_month_tv);
        progressBar=findViewById(R.id.currency_details_prgrs);
        retryButton=findViewById(R.id.currency_details_retry_btn);
        nextButton=findViewById(R.id.currency_details_next_month_btn);
        previousButton=findViewById(R.id.currency_details_previous_month_btn);
        navigationLayout=findViewById(R.id.currency_details_navigation_layout);
        graph=findViewById(R.id.currency_details_graph);
        topLayout=findViewById(R.id.dialog_currency_top_layout);
        bottomLayout=findViewById(R.id.dialog_currency_bottom_layout);
        rootLayout=findViewById(R.id.dialog_currency_root_layout);
    }

    private void setListeners(){
        retryButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        // Clearing on dismiss disposes any request still in flight, so its callbacks no longer
        // update the closed dialog's views.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(disposables!=null)
                disposables.clear();
            }
        });

        tapListener= new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                // X values are days of the month, so rounding the tapped x gives the day to look
                // up.
                final int day = (int) Math.round(dataPoint.getX());
                Log.e("X VALUE",""+dataPoint.getX());
                // The previous popup is closed before another one is shown.
                if(popup!=null){
                    if(popup.isShowing())
                        popup.dismiss();
                }

                Log.e("DAY",""+day);
                CurrencyPoint record;
                // records, the list actually drawn, is wrapped in a temporary
                // CurrencyDetailsResult to reuse getRecordByDay; details is searched only while
                // records is still null.
                if(records!=null){
                    CurrencyDetailsResult temp=new CurrencyDetailsResult(records,"","","","","","","");
                    record=temp.getRecordByDay(day);
                }else
                    record=details.getRecordByDay(day);

                if(record!=null){
                    // The popup text is the date as year-month-day with a two-digit month and day,
                    // followed by the lower and the upper band for the current source, one per
                    // line. It is anchored below the month label.
                    StringBuilder details=new StringBuilder();
                    com.quavonia.shamra.data.Date date=record.get_date();
                    String message;
                    if(date!=null){
                        message=date.getYear()+"-"+date.getMonthTwoDigits()+"-"+date.getDayTwoDigits();
                        details.append(message);
                        details.append("\n");
                    }
                    if(source==1) {
                        message=context.getResources().getString(R.string.lower_bound)+" "+ record.getCbLowerBand();
                        details.append(message).append("\n");
                        message=context.getResources().getString(R.string.upper_bound)+" "+ record.getCbUpperBand();
                        details.append(message);
                        showPopup(details.toString(), monthText );
                    }
                    else if(source==2) {
                        message=context.getResources().getString(R.string.lower_bound)+" "+ record.getPmLowerBand();
                        details.append(message).append("\n");
                        message=context.getResources().getString(R.string.upper_bound)+" "+ record.getPmUpperBand();
                        details.append(message);
                        showPopup(details.toString(), monthText );
                    }
                }
            }
        };
    }

    /**
     * Starts at the month of the last date in details. Without a last date the navigation row is
     * hidden and no month is drawn.
     */
    private void showCurrentMonth(){
        graph.setVisibility(View.VISIBLE);

        currentDate=details.getLastDate();
        if(currentDate!=null) {
            drawGraph(details.getMonthRecords(currentDate.getMonth(), currentDate.getYear()), ShamraUtils.getMonthName(context, currentDate.getMonth()),currentDate.getYear());
            navigationLayout.setVisibility(View.VISIBLE);
            updateNavigationArrows(currentDate);
        }else{
            navigationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * The next arrow moves from month 12 to month 1 of the following year, and the previous arrow
     * from month 1 to month 12 of the year before; both redraw and refresh the arrows. Retry
     * reloads the same currency.
     */
    @Override
    public void onClick(View v) {
        int month;
        switch (v.getId()){
            case R.id.currency_details_next_month_btn:
                if(currentDate!=null&&details!=null){
                    month = currentDate.getMonth();
                    if(month==12){
                        currentDate.setMonth(1);
                        currentDate.setYear(currentDate.getYear()+1);
                    }else
                        currentDate.setMonth(currentDate.getMonth()+1);

                    drawGraph(details.getMonthRecords(currentDate.getMonth(),currentDate.getYear()), ShamraUtils.getMonthName(context, currentDate.getMonth()),currentDate.getYear());
                    updateNavigationArrows(currentDate);
                }
                break;
            case R.id.currency_details_previous_month_btn:
                if(currentDate!=null&&details!=null){
                    month = currentDate.getMonth();
                    if(month==1) {
                        currentDate.setMonth(12);
                        currentDate.setYear(currentDate.getYear()-1);
                    }else
                        currentDate.setMonth(currentDate.getMonth()-1);

                    drawGraph(details.getMonthRecords(currentDate.getMonth(),currentDate.getYear()), ShamraUtils.getMonthName(context, currentDate.getMonth()),currentDate.getYear());
                    updateNavigationArrows(currentDate);
                }
                break;
            case R.id.currency_details_retry_btn:
                loadDetails(currency.getCurrency_abv());
                break;
        }
    }
}
