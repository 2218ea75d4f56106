/*
 * Lets the user pick which currencies a newly placed home-screen currency widget shows, then saves
 * that choice and refreshes the widget. The rows come from one of two paths. In the first, run()
 * polls every 500 ms until CurrencyWidgetData.checkLastUpdate accepts the time this screen
 * started, then shows the stored currencies. In the second, getCurrenciesTask fetches today's and
 * yesterday's rates and merges them with currency metadata. Both paths fill currency_result and
 * call show_data to list Arabic names in a multi-choice grid; taps add or remove the matching
 * CurrencyFull in currencySelectedWidgetData, which the OK button saves before returning
 * RESULT_OK.
 */
package com.quavonia.shamra.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Currency;
import com.quavonia.shamra.data.CurrencyFull;
import com.quavonia.shamra.data.CurrencyResult;
import com.quavonia.shamra.data.CurrencyValues;
import com.quavonia.shamra.data.CurrencyWidgetData;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;
import com.quavonia.shamra.widgets.CurrencyAppWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ConfigureCurrencyWidgetActivity extends BaseActivity implements View.OnClickListener, Runnable{
    /**
     * Starts as RESULT_CANCELED, so leaving without pressing OK tells the widget host that the
     * configuration was abandoned.
     */
    private int mResult = RESULT_CANCELED;
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ProgressBar progressBar;
    private TextView tv_currency_empty;
    private ImageButton btn_currency_retry;
    private RelativeLayout rl_data;
    private Button btn_ok, btn_cancel;
    /**
     * Selection built up for the widget; it is created in init_activity only when the launching
     * intent carries extras, and it is saved as a whole on OK.
     */
    private CurrencyWidgetData currencySelectedWidgetData;
    private GridView gv_Currencies;
    /**
     * Rows behind the grid, in the same order as the adapter's names; the item click handler looks
     * up the clicked position here.
     */
    private List<CurrencyFull> currency_result;
    private User user;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Bundle key under which startDateOfConfActivity is kept when the activity is re-created.
     */
    private static String START_CONFIGURE_ACTIVITY_DATE = "startConfDate" ;
    /**
     * Time in milliseconds when this configuration screen first started; run() passes it to
     * checkLastUpdate, and zero means it is not yet set.
     */
    private long startDateOfConfActivity;
    @Override
    public void set_layout() {
        Log.d("oncreate", "oncreaaaaaaaaaate");
        // Registering the cancelled result first means a back press before OK still reports
        // cancellation to the host.
        setResult(mResult);
        setContentView(R.layout.activity_configure_currency_widget);
    }

    @Override
    public void init_activity() {
        progressBar.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        load_user();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // Without a usable widget id there is nothing to configure, so the screen closes;
            // INVALID_APPWIDGET_ID is also the default when the extra is missing.
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
            currencySelectedWidgetData = new CurrencyWidgetData();
            currencySelectedWidgetData.setWidgetID(mAppWidgetId);
        }
        // Set only while still zero; after re-creation, onRestoreInstanceState replaces it with
        // the saved value, so polling keeps comparing against the first start.
        if(startDateOfConfActivity==0){
            startDateOfConfActivity= Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void init_views() {
        progressBar = (ProgressBar)findViewById(R.id.currency_prgrs);
        tv_currency_empty=(TextView)findViewById(R.id.currency_empty_tv);
        btn_currency_retry=(ImageButton)findViewById(R.id.currency_retry_btn);
        gv_Currencies=(GridView)findViewById(R.id.gv_currency);

        btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        rl_data=(RelativeLayout)findViewById(R.id.rl_data);


    }

    @Override
    public void init_events() {
        gv_Currencies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // OK stays enabled only while at least one grid item is checked, so an empty
                // selection can't be saved.
                if(gv_Currencies.getCheckedItemCount()==0){
                    btn_ok.setEnabled(false);
                }else{
                    btn_ok.setEnabled(true);
                }
                // In multiple choice mode the grid has already toggled this item's checked state
                // before calling the listener, so checked means just selected and unchecked means
                // just deselected.
                if(gv_Currencies.isItemChecked(position)){
                    currencySelectedWidgetData.getCurrencyData().add(currency_result.get(position));

                }else{
                    currencySelectedWidgetData.getCurrencyData().remove(currency_result.get(position));
                }
            }
        });
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_currency_retry.setOnClickListener(this);

    }

    @Override
    public void load_background() {

    }

    /**
     * Fetches current rates through the authenticated API for the loaded user and rebuilds the
     * grid from them. The data panel, empty text and retry button are hidden and the spinner is
     * shown while the request runs. It is called from the retry button, which reloads the user
     * first.
     */
    private void getCurrenciesTask(){
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(getApplicationContext())).create(ShamraApi.class);
        rl_data.setVisibility(View.GONE);
        tv_currency_empty.setVisibility(View.GONE);
        btn_currency_retry.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Observable<CurrencyResult> call = api.getCurrency();
        // Clearing disposes any earlier request still in flight, so repeated retries never deliver
        // two results into the grid.
        disposable.clear();
        // The request runs on an io thread and its callbacks run on the main thread, because they
        // touch views.
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CurrencyResult>(getApplicationContext()) {
                    @Override
                    public void onFailed(int code) {
                        // On failure only the retry button appears; the data panel has stayed
                        // hidden since the task started.
                        progressBar.setVisibility(View.GONE);
                        btn_currency_retry.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(CurrencyResult res) {
                        if (res != null) {
                            currency_result=new ArrayList<CurrencyFull>();
                            if(res.getRatesToday()!=null && res.getCurrencies()!=null){
                                // Merges three lists by id. A today rate is kept only when some
                                // Currency entry has the same id, and yesterday's bands are
                                // attached when that list has a match. Example: today ids 1 and 2
                                // with metadata only for 1 give a single row for id 1, and its
                                // previous bands stay unset if yesterday has no id 1.
                                for(CurrencyValues todayValue:res.getRatesToday()){

                                    CurrencyFull currencyFull=null;
                                    for(Currency yesterdayValue:res.getCurrencies()){
                                        if (yesterdayValue.getId() == todayValue.getId()) {
                                            currencyFull = new CurrencyFull(yesterdayValue.getId(), yesterdayValue.getType(), yesterdayValue.getCurrency_name_ar(), yesterdayValue.getCurrency_name_en(), yesterdayValue.getCurrency_abv());
                                            currencyFull.setCbLowerBand(todayValue.getCbLowerBand());
                                            currencyFull.setCbUpperBand(todayValue.getCbUpperBand());
                                            currencyFull.setPmLowerBand(todayValue.getPmLowerBand());
                                            currencyFull.setPmUpperBand(todayValue.getPmUpperBand());
                                            break;
                                        }
                                    }
                                    // Skipped when no metadata matched, because there is then no
                                    // row to attach the previous bands to.
                                    if(res.getRatesYesterday()!=null && currencyFull!=null){
                                        for (CurrencyValues yesterdayValue : res.getRatesYesterday()) {

                                            if (yesterdayValue.getId() == todayValue.getId()) {
                                                currencyFull.setPrev_cbLowerBand(yesterdayValue.getCbLowerBand());
                                                currencyFull.setPrev_cbUpperBand(yesterdayValue.getCbUpperBand());
                                                currencyFull.setPrev_pmLowerBand(yesterdayValue.getPmLowerBand());
                                                currencyFull.setPrev_pmUpperBand(yesterdayValue.getPmUpperBand());
                                                break;
                                            }
                                        }
                                    }
                                    if(currencyFull!=null){
                                        currency_result.add(currencyFull);
                                    }


                                }

                            }
                            // Sorting uses CurrencyFull's natural ordering; if either required
                            // list was null the result is empty and show_data shows the empty
                            // text.
                            Collections.sort(currency_result);
                            show_data();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btn_currency_retry.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * Uses the cached user only when it is valid and logged in; otherwise it falls back to
     * ShamraUtils.createLazyUser, so user is set after every call.
     */
    private void load_user(){
        UserPreferences userPreferences = new UserPreferences(this.getApplicationContext());
        if (userPreferences.hasValidUser()) {
            User cachedUser = userPreferences.loadUser();
            if (cachedUser.isLogged()) {
                user = cachedUser;
            } else {
                user = ShamraUtils.createLazyUser(getApplicationContext());
            }
        } else {
            user = ShamraUtils.createLazyUser(getApplicationContext());
        }

    }
    /**
     * Builds a fresh adapter of Arabic names in currency_result order, which keeps grid positions
     * matched to the list the click handler indexes. It then swaps the spinner for either the data
     * panel or the empty text.
     */
    private void show_data(){
        List<String> Currencies=new ArrayList<String>();
        for(CurrencyFull currencyFull:currency_result){
            Currencies.add(currencyFull.getCurrency_name_ar());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>  (this,R.layout.select_multichoice_currencies,Currencies);
        gv_Currencies.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        // An empty list shows the empty text in place of the grid panel.
        if(currency_result!=null && currency_result.size()!=0){
            tv_currency_empty.setVisibility(View.GONE);
            rl_data.setVisibility(View.VISIBLE);
        }else{
            rl_data.setVisibility(View.GONE);
            tv_currency_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide_spinner() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_ok:
                // Disabled first so a second tap before finish() can't save and refresh twice.
                btn_ok.setEnabled(false);
                // The selection is saved before refreshWidget runs and before RESULT_OK carries
                // the same widget id back to the host.
                CurrencyWidgetData.save(ConfigureCurrencyWidgetActivity.this,currencySelectedWidgetData);
                CurrencyAppWidgetProvider.refreshWidget(ConfigureCurrencyWidgetActivity.this, AppWidgetManager.getInstance(ConfigureCurrencyWidgetActivity.this), mAppWidgetId);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                mResult = RESULT_OK;
                setResult(RESULT_OK, resultValue);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.currency_retry_btn:
                // The user is reloaded before the fetch so the request is authenticated with
                // whoever is logged in now, or with a lazy user.
                load_user();
                getCurrenciesTask();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Disposing the request keeps its callbacks from touching the views of a destroyed
        // activity.
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the 500 ms polling loop while paused; onResume starts it again by calling run().
        progressBar.removeCallbacks(this);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the start time written by onSaveInstanceState; a missing key yields zero.
        startDateOfConfActivity=savedInstanceState.getLong(START_CONFIGURE_ACTIVITY_DATE,0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("on Resume", "onResume");
        run();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both overloads write the same key, so the start time is saved whichever save path the
        // framework calls.
        outState.putLong(START_CONFIGURE_ACTIVITY_DATE, startDateOfConfActivity);

        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(START_CONFIGURE_ACTIVITY_DATE, startDateOfConfActivity);

        super.onSaveInstanceState(outState);
    }

    /**
     * Polls the widget data. When checkLastUpdate accepts the start time, polling stops and the
     * stored currencies are shown, or the retry button if nothing was stored. Otherwise it reposts
     * itself on the progress bar and tries again in 500 ms.
     */
    @Override
    public void run() {

        if(CurrencyWidgetData.checkLastUpdate(this,this.startDateOfConfActivity)){
            progressBar.setVisibility(View.GONE);
            progressBar.removeCallbacks(this);
            // Reads the stored entry for id 0; its currency list becomes currency_result, so grid
            // clicks index into it.
            CurrencyWidgetData currencyWidgetData = CurrencyWidgetData.load(this, 0);
            if (currencyWidgetData != null) {
                currency_result = currencyWidgetData.getCurrencyData();
                show_data();
            } else {


                // With no stored data the spinner is already hidden, so the retry button is the
                // only way to start a network fetch.
                btn_currency_retry.setVisibility(View.VISIBLE);
            }
        }else{
            progressBar.postDelayed(this,500);
        }
    }
}
