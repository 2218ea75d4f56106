/*
 * Shows weather forecast parts as cards in a RecyclerView, one card per PartWeather. Each card is
 * styled as day or night from the part's type, filled with temperature, feels-like value, status,
 * pressure, humidity and wind, and its status icon is loaded from the server with a spinner until
 * loading finishes. setWeathers replaces the contents on the main looper, so a background caller
 * can hand over new data.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.PartWeather;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder> {
    private List<PartWeather> weathers;
    private Context context;


    public WeatherAdapter(Context context, List<PartWeather> weathers) {
        this.weathers = weathers;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return weathers == null ? 0 : weathers.size();
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup viewGroup, int executeInt) {
        return inflateViewHolder(viewGroup, executeInt);
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder weatherViewHolder, int position) {
        bindWeather(weatherViewHolder, position);
    }

    public void bindWeather(final WeatherViewHolder holder, int position) {

        PartWeather p = weathers.get(position);

        // Type 1 gets the day label, a white background and orange status text; every other type
        // gets the night label with a gray background and white text.
        if (p.getType() == 1) {
            holder.dayText.setText(context.getResources().getString(R.string.at_day));

            holder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.main_orange));
        } else {
            holder.dayText.setText(context.getResources().getString(R.string.at_night));
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            holder.statusText.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        // A degree sign is appended after whatever getTemp returns; the feels-like line does the
        // same.
        holder.tempText.setText(p.getTemp() + "\u00b0");
        holder.feelsLikeText.setText(p.getTempFeel() + "\u00b0");
        holder.statusText.setText(p.getStatus());
        // Prefixing "" makes a String, so setText does not treat the number as a resource id; the
        // int cast truncates, so 1013.8 shows as 1013.
        holder.pressureText.setText("" + (int) p.getPressure());
        holder.humidityText.setText("" + (int) p.getHumidity());
        // Direction and truncated speed go on two lines, so a speed of 12.7 shows as 12 km/h under
        // the direction.
        holder.windText.setText(p.getWindDirection() + "\n" + (int) p.getWindSpeed() +  " km/h");

        // The spinner is shown again on every bind because holders are recycled, and the
        // completion callback hides it whatever the success value.
        holder.iconProgress.setVisibility(View.VISIBLE);
        // The icon path from the part is appended to the protocol and host, and a transparent
        // placeholder shows until the image arrives.
        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy/" + p.getIcon(), holder.iconView, new CompletionListener() {
            @Override
            public void completed(boolean success) {
                holder.iconProgress.setVisibility(View.GONE);

            }
        }, new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
    }

    /**
     * Clears and refills the adapter's own list inside the posted runnable, so the constructor's
     * list must be non-null and mutable, and the argument should stay unchanged until the main
     * thread reads it.
     */
    public void setWeathers(final List<PartWeather> weathers) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WeatherAdapter.this.weathers.clear();
                for (PartWeather s : weathers) {
                    WeatherAdapter.this.weathers.add(s);
                }
                notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);

    }

    /**
     * The view type is ignored; every row uses the weather card layout.
     */
    public WeatherViewHolder inflateViewHolder(ViewGroup layout, int unRelativeType) {
        View v = LayoutInflater.from(layout.getContext()).inflate(R.layout.card_weather, layout, false);
        return new WeatherViewHolder(v);
    }

    /**
     * Caches the card's views once at inflation so bindWeather only sets values and does no
     * lookups.
     */
    public static class WeatherViewHolder extends RecyclerView.ViewHolder {
        protected TextView dayText;
        protected TextView tempText;
        protected TextView statusText;
        protected TextView feelsLikeText;
        protected TextView pressureText;
        protected TextView humidityText;
        protected TextView windText;
        protected ProgressBar iconProgress;
        protected ImageView iconView;
        protected RelativeLayout layout;

        public WeatherViewHolder(View itemView) {
            super(itemView);
             this.dayText=(TextView)itemView.findViewById(R.id.weather_card_day_tv);
            this.tempText=(TextView) itemView.findViewById(R.id.weather_card_degree);
            this.statusText=(TextView) itemView.findViewById(R.id.weather_card_status);
            this.feelsLikeText=(TextView) itemView.findViewById(R.id.weather_card_feeled_tv);
            this.pressureText=(TextView) itemView.findViewById(R.id.weather_card_pressure_tv);
            this.humidityText=(TextView) itemView.findViewById(R.id.weather_card_humidity_tv);
            this.windText=(TextView) itemView.findViewById(R.id.weather_card_wind_tv);
            this.iconProgress=(ProgressBar) itemView.findViewById(R.id.weather_card_prgrs);
            this.iconView=(ImageView) itemView.findViewById(R.id.weather_card_status_icon);
            this.layout=(RelativeLayout) itemView.findViewById(R.id.weather_card_layout);
        }
    }
}
