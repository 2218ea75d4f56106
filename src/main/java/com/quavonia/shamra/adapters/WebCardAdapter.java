/*
 * Turns a mixed list of search results into RecyclerView cards, one card layout for each kind of
 * result. getItemViewType reports each item's web type, inflateViewHolder picks the matching
 * layout, and bindItem casts the item to the class that type implies and fills its card. For ads,
 * currencies, extra places and gallery images, bindItem adds child rows through the add...View
 * helpers. Most image URLs are built from the protocol helper, a fixed host and the path fields
 * held by the adapter, so those paths need to be set before binding. Taps are reported to the
 * inherited callbacks as move(position, code), with a fixed code for each kind of tap, and
 * updatePlace swaps one place on the main thread and asks for that card to be rebound.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Ad;
import com.quavonia.shamra.data.Customize;
import com.quavonia.shamra.data.CustomizedCurrency;
import com.quavonia.shamra.data.CustomizedPlace;
import com.quavonia.shamra.data.CustomizedPlaces;
import com.quavonia.shamra.data.CustomizedWeather;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.Property;
import com.quavonia.shamra.data.Special;
import com.quavonia.shamra.data.Web;
import com.quavonia.shamra.data.WebAds;
import com.quavonia.shamra.data.WebCurrencies;
import com.quavonia.shamra.data.WebGeneral;
import com.quavonia.shamra.data.WebImage;
import com.quavonia.shamra.data.WebItem;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

public class WebCardAdapter extends BaseListAdapter<WebGeneral> {

    /**
     * Path segments placed between the host and a file name when image URLs are built; placePath,
     * thumbPath and imagePath stay null until their setters run.
     */
    private String placePath;
    private String thumbPath;
    private String imagePath;
    private String advMediaPath;
    private String weatherIconPath;

    /**
     * Only the ad media and weather icon paths get defaults here; the other three paths come from
     * the setters at the end of the class.
     */
    public WebCardAdapter(Context context, ListCallback callback) {
        super(context, callback, 0);
        this.advMediaPath = "uploads/AdvMedia/";
        this.weatherIconPath = "/bundles/syndexweather/images/";
    }

    /**
     * The value returned here is the "type" seen by inflateViewHolder. It must match the case
     * labels there and in bindItem.
     */
    @Override
    public int getItemViewType(int i) {
        return items.get(i).getWebType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Delegates, so RecyclerView's hook and the base adapter's inflateViewHolder produce the
        // same layouts for a given type.
        return inflateViewHolder(viewGroup,type);
    }

    @Override
    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // The generic web result card is inflated first, so any type not listed below, including
        // 2, keeps it; each listed type replaces it with its own layout, which must hold the view
        // ids that the same case in bindItem looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_web, parent, false);
        switch (type){
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_special, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_about, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customized_place, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_search_ads, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customized_currency, parent, false);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_customized_weather, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * Appends one ad tile to the horizontal strip and, unless it is the last ad, a column
     * separator after it, so n ads give 2n-1 children; position is the ad's index within the
     * strip, not an adapter position, and is what a tap reports with code 9.
     */
    private void addAdView(Context context,LinearLayout layout,final Ad ad, final int position, boolean isFinal){
        View adView = LayoutInflater.from(context).inflate(R.layout.item_search_ad, layout, false);
        ImageView thumbnail = (ImageView) adView.findViewById(R.id.search_ad_thumbnail);
        final ProgressBar imageLoader = (ProgressBar) adView.findViewById(R.id.search_ad_prgrs);
        TextView title = (TextView) adView.findViewById(R.id.search_ad_title_tv);
        TextView details = (TextView) adView.findViewById(R.id.search_ad_details_tv);

        title.setText(ad.getAdvHeader());
        // An ad without an image hides both the thumbnail and its spinner instead of requesting an
        // empty file name.
        if(ad.getAdvImage() == null||ad.getAdvImage().equals("")) {
            imageLoader.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        }else {
            imageLoader.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            // The spinner hides when loading finishes whether or not it succeeded; a transparent
            // drawable is passed as the last argument of loadImageFull.
            ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "search-portal.example/" + advMediaPath + ad.getAdvImage(), thumbnail, new CompletionListener() {
                @Override
                public void completed(boolean success) {
                    imageLoader.setVisibility(View.GONE);
                }
            },new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }

        // Only ads with a non-empty target URL get a click listener; the rest just display.
        if (ad.getTargetUrl() != null && !ad.getTargetUrl().equals("")) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.move(position, 9);
                }
            });
        }

        // Empty or missing details leave the text view as the freshly inflated layout has it.
        if (ad.getAdvDetails() != null && !ad.getAdvDetails().equals("")){
            details.setText(ad.getAdvDetails());
        }

        layout.addView(adView);
        if(!isFinal) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_column, layout, false);
            layout.addView(view);
        }
    }

    /**
     * Adds two rows for each currency from the same item_currency layout: the first shows the
     * central bank lower and upper bands, the second the exchange-market bands, both labelled with
     * the currency name.
     */
    private void addCurrencyView(Context context, LinearLayout layout, CustomizedCurrency currency, boolean isFinal){
        // Core
        View currencyCoreView = LayoutInflater.from(context).inflate(R.layout.item_currency, layout, false);
        TextView coreFirstTv = (TextView) currencyCoreView.findViewById(R.id.currency_item_first_tv);
        TextView coreSecondTv = (TextView) currencyCoreView.findViewById(R.id.currency_item_second_tv);
        TextView coreNameTv = (TextView) currencyCoreView.findViewById(R.id.currency_item_name_tv);
        TextView coreAccordingTv = (TextView) currencyCoreView.findViewById(R.id.currency_item_according_tv);

        coreFirstTv.setText(currency.getCbLowerBand());
        coreSecondTv.setText(currency.getCbUpperBand());
        coreAccordingTv.setText(context.getResources().getString(R.string.according_to_cb));
        coreNameTv.setText(currency.getName());

        layout.addView(currencyCoreView);

        // Exchanges
        View currencyExchangesView = LayoutInflater.from(context).inflate(R.layout.item_currency, layout, false);
        TextView exchangesFirstTv = (TextView) currencyExchangesView.findViewById(R.id.currency_item_first_tv);
        TextView exchangesSecondTv = (TextView) currencyExchangesView.findViewById(R.id.currency_item_second_tv);
        TextView exchangesNameTv = (TextView) currencyExchangesView.findViewById(R.id.currency_item_name_tv);
        TextView exchangesAccordingTv = (TextView) currencyExchangesView.findViewById(R.id.currency_item_according_tv);
        View exchangesDividerView = currencyExchangesView.findViewById(R.id.currency_item_divider);

        exchangesFirstTv.setText(currency.getPmLowerBand());
        exchangesSecondTv.setText(currency.getPmUpperBand());
        exchangesAccordingTv.setText(context.getResources().getString(R.string.according_to_exchanges));
        exchangesNameTv.setText(currency.getName());
        // Only the second row's divider is toggled; for the final currency it is hidden so the
        // list does not end in a separator.
        if (isFinal){
            exchangesDividerView.setVisibility(View.GONE);
        }else {
            exchangesDividerView.setVisibility(View.VISIBLE);
        }

        layout.addView(currencyExchangesView);
    }

    /**
     * Adds one tile for an extra place to the places strip; position is the place's index in the
     * places list, which starts at 1 when called from bindItem, and a tap reports it with code 8.
     */
    private void addPlaceView(Context context,LinearLayout layout,CustomizedPlace place, final int position){
        View placeView = LayoutInflater.from(context).inflate(R.layout.item_customized_place, layout, false);
        ImageView thumbnail = (ImageView) placeView.findViewById(R.id.custom_place_thumbnail);
        final ProgressBar imageLoader = (ProgressBar) placeView.findViewById(R.id.custom_place_prgrs);
        TextView title = (TextView) placeView.findViewById(R.id.custom_place_title_tv);

        imageLoader.setVisibility(View.VISIBLE);

        title.setText(place.getName());
        // The URL joins the host, a slash, placePath and the place's own path, so placePath must
        // already be set.
        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "search-portal.example/" + this.placePath + place.getPath(), thumbnail, new CompletionListener() {
            @Override
            public void completed(boolean success) {
                imageLoader.setVisibility(View.GONE);
            }
        },new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

        placeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.move(position, 8);
            }
        });
        layout.addView(placeView);
    }

    /**
     * Adds one gallery image using its URL exactly as given, with no protocol, host or path added
     * in front.
     */
    private void addImageView(Context context, LinearLayout layout,WebImage image){
        View image_view = LayoutInflater.from(context).inflate(R.layout.about_image_item, layout, false);
        ImageView imageView = (ImageView) image_view.findViewById(R.id.about_images_image);
        final ProgressBar imageLoader = (ProgressBar) image_view.findViewById(R.id.about_images_prgrs);
        imageLoader.setVisibility(View.VISIBLE);
        ShamraUtils.loadImageFull(image.getUrl(), imageView, new CompletionListener() {
            @Override
            public void completed(boolean success) {
                imageLoader.setVisibility(View.GONE);
            }
        },new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

        layout.addView(image_view);
    }

    /**
     * Runs on every bind, recycled holders included, so each case sets visibility and listeners
     * explicitly instead of relying on layout defaults; each cast assumes the item's class matches
     * its web type, or a ClassCastException is thrown.
     */
    @Override
    public void bindItem(final ViewHolder holder, final int position) {
        final WebGeneral item = items.get(position);
        switch (item.getWebType()){
            case 1:{
                final Special special = (Special) item;

                final ImageView image = holder.findView(R.id.special_image, ImageView.class);
                final ImageView imageExt = holder.findView(R.id.special_ext_image, ImageView.class);
                final TextView resultName = holder.findView(R.id.special_tv, TextView.class);
                final TextView resultDetails = holder.findView(R.id.special_card_ans_tv, TextView.class);
                final TextView resultDetailsExt = holder.findView(R.id.special_card_ext_tv, TextView.class);
                final ProgressBar loader = holder.findView(R.id.special_prgrs, ProgressBar.class);
                final ProgressBar loaderExt = holder.findView(R.id.special_ext_prgrs, ProgressBar.class);
                final RelativeLayout extraLayout = holder.findView(R.id.special_ext_layout, RelativeLayout.class);
                final FrameLayout extraImageLayout = holder.findView(R.id.special_ext_image_layout, FrameLayout.class);

                // Clears any listener left from an earlier binding of this holder, since only the
                // single-property case sets a new one.
                holder.itemView.setOnClickListener(null);
                // A non-empty property list takes priority over the general map, and in this
                // branch the card shows only text in its extra area.
                if(special.getRes() != null && special.getRes().size() > 0){
                    loader.setVisibility(View.GONE);

                    extraLayout.setVisibility(View.VISIBLE);
                    extraImageLayout.setVisibility(View.GONE);

                    resultName.setVisibility(View.GONE);
                    resultDetailsExt.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);

                    // With exactly one property it goes into the answer text as 'name: value'.
                    if (special.getRes().size() == 1){
                        final Property property = special.getRes().get(0);

                        resultDetails.setVisibility(View.VISIBLE);
                        resultDetails.setText(property.getName()+": "+property.getValue());

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap dials only when the value parses as a positive long: for
                                // '0112345' val is 112345, so the original string with its leading
                                // zero is dialled; for 'abc' the exception is caught, val stays 0
                                // and nothing happens.
                                long val = 0;
                                try {
                                    val = Long.parseLong(property.getValue());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                if (val > 0){
                                    ShamraUtils.dialPhone(context, property.getValue());
                                }
                            }
                        });
                    }else{
                        resultDetails.setVisibility(View.GONE);
                        resultDetailsExt.setVisibility(View.VISIBLE);
                        // Several properties are joined one 'name: value' per line in list order,
                        // so two properties give 'A: 1\nB: 2'.
                        String details = "";
                        for (Property prop : special.getRes()){
                            if (details.equals("")){
                                details = prop.getName()+": "+prop.getValue();
                            }else {
                                details = details+"\n"+prop.getName()+": "+prop.getValue();
                            }
                        }
                        resultDetailsExt.setText(details);
                    }
                }else if (special.getGen() != null){
                    HashMap<String, String> serialized = special.getGen();
                    // The name line is followed by the remaining values, one per line
                    String name = "";
                    if (serialized.containsKey("name")) {
                        name = serialized.get("name");
                    }
                    // Skips the img and name keys and any value that starts or ends with a colon;
                    // order follows HashMap iteration, not insertion. For {name: 'Cafe', phone:
                    // '123', label: 'Tel:'} the text is 'Cafe\n123'; without a name key the first
                    // value kept starts the text.
                    for (String key : serialized.keySet()) {
                        if (!key.equals("img") && !key.equals("name") && !serialized.get(key).endsWith(":") && !serialized.get(key).startsWith(":")) {
                            if (name.equals("")) {
                                name = serialized.get(key);
                            } else {
                                name = name + "\n" + serialized.get(key);
                            }
                        }
                    }

                    resultName.setVisibility(View.VISIBLE);
                    resultName.setText(name);
                    // The image stays hidden, with the spinner showing, until its load completes,
                    // so a picture from an earlier binding of this holder is not shown meanwhile.
                    image.setVisibility(View.GONE);

                    if (serialized.containsKey("img")) {
                        loader.setVisibility(View.VISIBLE);
                        // imagePath is appended straight after the host with no slash between
                        // them, so it must carry its own leading slash.
                        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "search-portal.example" + imagePath + serialized.get("img"), image, new CompletionListener() {
                            @Override
                            public void completed(boolean success) {
                                loader.setVisibility(View.GONE);
                                image.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // The extra area appears only when there is an answer; the ext map can add an
                    // image and further lines, filtered by the same colon rule as above.
                    if (special.getAns() != null && !special.getAns().equals("")) {
                        extraLayout.setVisibility(View.VISIBLE);
                        resultDetails.setVisibility(View.VISIBLE);
                        resultDetails.setText(special.getAns());

                        if (special.getExt() != null && special.getExt().size() > 0) {
                            if (special.getExt().containsKey("img")) {
                                extraImageLayout.setVisibility(View.VISIBLE);
                                imageExt.setVisibility(View.GONE);
                                loaderExt.setVisibility(View.VISIBLE);

                                ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "search-portal.example" + imagePath + special.getExt().get("img"), imageExt, new CompletionListener() {
                                    @Override
                                    public void completed(boolean success) {
                                        loaderExt.setVisibility(View.GONE);
                                        imageExt.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                extraImageLayout.setVisibility(View.GONE);
                            }

                            String desc = "";
                            for (String key : special.getExt().keySet()) {
                                if (!key.equals("img") && !special.getExt().get(key).endsWith(":") && !special.getExt().get(key).startsWith(":")) {
                                    if (desc.equals("")) {
                                        desc = special.getExt().get(key);
                                    } else {
                                        desc = desc + "\n" + special.getExt().get(key);
                                    }
                                }
                            }

                            resultDetailsExt.setVisibility(View.VISIBLE);
                            resultDetailsExt.setText(desc);
                        } else {
                            extraImageLayout.setVisibility(View.GONE);
                            // With no ext entries the extra text is cleared, so text from an
                            // earlier binding of this holder does not remain.
                            resultDetailsExt.setText("");
                        }
                    } else {
                        extraLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 2:{
                // Layout depends on the source host: news results show source, date and thumbnail,
                // places results show a logo without source or date, and any other host shows text
                // only.
                final ImageView web_card_image = holder.findView(R.id.web_card_image, ImageView.class);
                final ImageView web_eye = holder.findView(R.id.web_eye, ImageView.class);
                final TextView web_card_title = holder.findView(R.id.web_card_title_tv, TextView.class);
                final TextView web_card_time = holder.findView(R.id.web_card_time_tv, TextView.class);
                final TextView web_card_source = holder.findView(R.id.web_card_source_tv, TextView.class);
                final TextView web_card_views = holder.findView(R.id.web_card_views_tv, TextView.class);
                final TextView web_card_content = holder.findView(R.id.web_card_content_tv, TextView.class);
                final ProgressBar loader = holder.findView(R.id.web_card_prgrs, ProgressBar.class);
                final FrameLayout imageLayout = holder.findView(R.id.web_card_image_layout, FrameLayout.class);

                final WebItem result_item = (WebItem) item;

                final Web web = result_item.get_source();
                if(web.getHost().equals("shamranews")) {
                    web_card_source.setVisibility(View.VISIBLE);
                    web_card_source.setText(web.getSource_name());
                    web_card_time.setText(web.getPublish_date());
                    web_card_time.setVisibility(View.VISIBLE);
                    // thumbPath follows the host directly, so it needs its own leading slash, as
                    // imagePath does.
                    ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "search-portal.example" + thumbPath + web.getThumb(), web_card_image, new CompletionListener() {
                        @Override
                        public void completed(boolean success) {
                            loader.setVisibility(View.GONE);
                        }
                    });
                    imageLayout.setVisibility(View.VISIBLE);
                }else if(web.getHost().equals("shmraplaces")) {
                    web_card_source.setVisibility(View.GONE);
                    web_card_time.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    // A slash is added only when placePath lacks one: 'uploads/p/' becomes
                    // '/uploads/p/', while '/uploads/p/' is used as is.
                    ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "search-portal.example" + (placePath.startsWith("/")?"":"/") + placePath + web.getLogo(), web_card_image, new CompletionListener() {
                        @Override
                        public void completed(boolean success) {
                            loader.setVisibility(View.GONE);
                        }
                    });
                }else {
                    web_card_source.setVisibility(View.GONE);
                    web_card_time.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }

                // The hit count and the eye icon are shown or hidden together, shown only for a
                // non-empty count.
                if (web.getHits() != null && !web.getHits().equals("")){
                    web_card_views.setText(web.getHits());
                    web_card_views.setVisibility(View.VISIBLE);
                    web_eye.setVisibility(View.VISIBLE);
                }else {
                    web_card_views.setVisibility(View.GONE);
                    web_eye.setVisibility(View.GONE);
                }


                Highlight highlight = result_item.getHighlight();

                String title;
                // A highlighted title wins over the plain one; only its first fragment is used,
                // with <em> marks turned into <strong> so the matched words render in bold through
                // fromHtmlText.
                if (highlight != null && highlight.getTitle() != null && highlight.getTitle().size() > 0){
                    title = highlight.getTitle().get(0);
                    title = title.replaceAll("<em>","<strong>").replaceAll("</em>","</strong>");
                    web_card_title.setText(ShamraUtils.fromHtmlText(title));
                }else {
                    web_card_title.setText(ShamraUtils.fromHtmlText(web.getTitle()));
                }

                String content;
                if (highlight != null && highlight.getContent() != null && highlight.getContent().size() > 0){
                    content = highlight.getContent().get(0);
                    // All content fragments are joined with '...', so ['a b', 'c d'] becomes 'a
                    // b...c d' before the same <em> to <strong> swap.
                    for (int i = 1 ; i < highlight.getContent().size() ; i++){
                        content = content + "..." + highlight.getContent().get(i);
                    }
                    content = content.replaceAll("<em>","<strong>").replaceAll("</em>","</strong>");
                    web_card_content.setText(ShamraUtils.fromHtmlText(content));
                }else {
                    if(web.getContent() != null)
                        web_card_content.setText(ShamraUtils.fromHtmlText(web.getContent()));
                }

                // The tap code follows the same host split: 4 for news, 7 for places and 1 for
                // anything else.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(web.getHost().equals("shamranews")) {
                            callbacks.move(position, 4);
                        }else if(web.getHost().equals("shmraplaces")) {
                            callbacks.move(position, 7);
                        }else {
                            callbacks.move(position, 1);
                        }
                    }
                });

                    break;
                }
            case 3:{

                final ImageView image = holder.findView(R.id.about_card_image, ImageView.class);
                final FrameLayout imageLayout = holder.findView(R.id.about_card_image_layout, FrameLayout.class);
                final TextView title = holder.findView(R.id.about_card_title_tv, TextView.class);
                final TextView details = holder.findView(R.id.about_card_content_tv, TextView.class);
                final RadioButton aboutTab = holder.findView(R.id.about_about_tab, RadioButton.class);
                final RadioButton imagesTab = holder.findView(R.id.about_images_tab, RadioButton.class);
                final ProgressBar loader = holder.findView(R.id.about_card_prgrs, ProgressBar.class);
                final LinearLayout layout = holder.findView(R.id.about_images_layout, LinearLayout.class);
                final RelativeLayout aboutLayout = holder.findView(R.id.about_about_layout, RelativeLayout.class);
                final HorizontalScrollView scroller = holder.findView(R.id.about_images_scroller, HorizontalScrollView.class);


                final Customize result = (Customize) item;
                title.setText(result.getTitle());
                details.setText(result.getDescription());
                boolean isCreateTap = false;
                // Both image areas are made visible first, because the branches below hide them
                // only in some cases.
                imageLayout.setVisibility(View.VISIBLE);
                scroller.setVisibility(View.VISIBLE);
                // The header image prefers images over docImg, while the gallery below prefers
                // docImg over images; with neither list the header area is hidden.
                if (result.getImages() != null && result.getImages().size() > 0) {
                    ShamraUtils.loadImageCallback(result.getImages().get(0).getUrl(),image,new CompletionListener() {
                        @Override
                        public void completed(boolean success) {
                            loader.setVisibility(View.GONE);
                        }
                    });
                }else if (result.getDocImg() != null && result.getDocImg().size() > 0) {
                    ShamraUtils.loadImageCallback(result.getDocImg().get(0).getUrl(),image,new CompletionListener() {
                        @Override
                        public void completed(boolean success) {
                            loader.setVisibility(View.GONE);
                        }
                    });
                }else {
                    imageLayout.setVisibility(View.GONE);
                }
                // Removes gallery children from an earlier binding so rebinding does not stack
                // images.
                layout.removeAllViewsInLayout();

                if (result.getDocImg() != null && result.getDocImg().size() > 0) {
                    isCreateTap = true;
                    aboutTab.setVisibility(View.VISIBLE);
                    imagesTab.setVisibility(View.VISIBLE);

                    for (int i = 0; i < result.getDocImg().size(); i++) {
                        WebImage image_item = result.getDocImg().get(i);
                        addImageView(context,layout,image_item);
                    }
                }else if (result.getImages() != null && result.getImages().size() > 0){
                    isCreateTap = true;
                    aboutTab.setVisibility(View.VISIBLE);
                    imagesTab.setVisibility(View.VISIBLE);

                    for (int i = 0; i < result.getImages().size(); i++) {
                        WebImage image_item = result.getImages().get(i);
                        addImageView(context,layout,image_item);
                    }
                }else {
                    // With no images at all the tabs are hidden and the about text is shown, since
                    // there is nothing to switch to.
                    aboutTab.setVisibility(View.GONE);
                    imagesTab.setVisibility(View.GONE);
                    aboutLayout.setVisibility(View.VISIBLE);
                    scroller.setVisibility(View.GONE);
                }

                // The listener is attached only when tabs are shown; checking the about tab shows
                // the text and hides the gallery, unchecking does the reverse.
                if (isCreateTap) {
                    aboutTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                scroller.setVisibility(View.GONE);
                                aboutLayout.setVisibility(View.VISIBLE);
                            } else {
                                scroller.setVisibility(View.VISIBLE);
                                aboutLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on the card reports this position with code 5.
                        callbacks.move(position, 5);
                    }
                });
                break;
            }
            case 4:{
                final CustomizedPlaces places = (CustomizedPlaces) item;
                // Reads the first place without a size check, so the list must hold at least one;
                // that place fills the main panel and the rest go into the scrollable strip.
                CustomizedPlace firstPlace = (CustomizedPlace) places.getPlaces().get(0);
                ImageView card_place_image = holder.findView(R.id.c_place_image, ImageView.class);
                TextView card_place_title = holder.findView(R.id.c_place_title_tv, TextView.class);
                TextView card_place_views = holder.findView(R.id.c_place_views_tv, TextView.class);
                TextView card_place_distance = holder.findView(R.id.c_place_distance_tv, TextView.class);
                TextView card_place_type = holder.findView(R.id.c_place_type_tv, TextView.class);
                TextView card_place_address = holder.findView(R.id.c_place_address_tv, TextView.class);
                final RadioButton card_place_tab = holder.findView(R.id.c_place_place_tab, RadioButton.class);
                final RadioButton card_more_tab = holder.findView(R.id.c_place_more_tab, RadioButton.class);
                final RelativeLayout placeTab = holder.findView(R.id.c_place_place_layout, RelativeLayout.class);
                final LinearLayout moreTab = holder.findView(R.id.c_place_places_layout, LinearLayout.class);
                final HorizontalScrollView scroller = holder.findView(R.id.c_place_places_scroller, HorizontalScrollView.class);
                final ProgressBar loader = holder.findView(R.id.c_place_prgrs, ProgressBar.class);
                TextView offers = holder.findView(R.id.c_place_card_offer_tv, TextView.class);
                final RelativeLayout place_tab_layout = holder.findView(R.id.c_place_place_layout, RelativeLayout.class);

                //set values methods
                card_place_title.setText(firstPlace.getName());
                card_place_address.setText(firstPlace.getVicinity());
                card_place_type.setText(firstPlace.getType());
                // Distance is divided by 1000 and shown with two decimals followed by the kilo
                // string: 1534 gives 1.534, shown as '1.53'.
                double distnace = firstPlace.getDistance()/1000.0;
                NumberFormat nf = new DecimalFormat("#0.00");
                card_place_distance.setText(new StringBuilder().append(nf.format(distnace)).append(" ").append(context.getResources().getString(R.string.kilo)).toString());
                // Concatenation with an empty string turns the hit count into text.
                card_place_views.setText("" + firstPlace.getHits());

                //set image method
                ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(context) + "search-portal.example/" + placePath + firstPlace.getPath(),card_place_image,new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        loader.setVisibility(View.GONE);
                    }
                });
                //set buttons methods
                if(places.getPlaces().size() < 2) {
                    card_more_tab.setVisibility(View.GONE);
                    card_place_tab.setVisibility(View.GONE);
                    placeTab.setVisibility(View.VISIBLE);
                    scroller.setVisibility(View.GONE);
                }else {
                    card_more_tab.setVisibility(View.VISIBLE);
                    card_place_tab.setVisibility(View.VISIBLE);

                    // Checking the place tab shows the main panel and hides the strip; unchecking
                    // does the reverse.
                    card_place_tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                placeTab.setVisibility(View.VISIBLE);
                                scroller.setVisibility(View.GONE);
                            } else {
                                placeTab.setVisibility(View.GONE);
                                scroller.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Removes strip tiles from an earlier binding before the remaining places are
                    // added.
                    moreTab.removeAllViewsInLayout();
                    if (places.getPlaces().size() > 1){
                        // Starts at 1 because index 0 already fills the main panel; the index
                        // passed is the place's position in the list.
                        for (int i = 1; i < places.getPlaces().size(); i++) {
                            addPlaceView(context,moreTab,(CustomizedPlace) places.getPlaces().get(i),i);
                        }
                    }
                }

                place_tab_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the main panel reports 0, the first place's index, with code 8,
                        // the same code the strip tiles report with their own indices.
                        callbacks.move(0, 8);
                    }
                });


                // The offer label shows when the first place's hasoffer value is at least 1.
                if (firstPlace.getHasoffer() >= 1){
                    offers.setVisibility(View.VISIBLE);
                }else {
                    offers.setVisibility(View.GONE);
                }

                break;
            }
            case 5:{
                final LinearLayout layout = holder.findView(R.id.search_ad_ads_layout, LinearLayout.class);
                final HorizontalScrollView scroller = holder.findView(R.id.search_ad_ads_scroller, HorizontalScrollView.class);

                WebAds webAds = (WebAds) item;

                // Rebuilds the ad strip; only the last ad gets isFinal true, so no separator
                // trails it.
                layout.removeAllViewsInLayout();
                for (int i = 0; i < webAds.getAds().size(); i++) {
                    addAdView(context, layout, (Ad) webAds.getAds().get(i), i, i == webAds.getAds().size() - 1);
                }

                // fullScroll with FOCUS_RIGHT moves the strip to its right end once the tiles are
                // added.
                scroller.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

                break;
            }
            case 6:{
                final LinearLayout layout = holder.findView(R.id.c_currency_card_list_layout, LinearLayout.class);
                final TextView details = holder.findView(R.id.c_currency_card_date_tv, TextView.class);

                WebCurrencies currencies = (WebCurrencies) item;

                // Old rows are removed before each currency adds its two rows; only the last
                // currency gets isFinal true, so the list's closing divider is hidden.
                layout.removeAllViewsInLayout();
                if (currencies != null){
                    for (int i = 0; i < currencies.getList().size(); i++) {
                        addCurrencyView(context, layout, (CustomizedCurrency) currencies.getList().get(i), i == currencies.getList().size() - 1);
                    }
                }



                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on the card reports this position with code 11.
                        callbacks.move(position, 11);
                    }
                });
                break;
            }
            case 7:{
                final TextView day_date = holder.findView(R.id.c_weather_card_date_name, TextView.class);
                final TextView day_degree = holder.findView(R.id.c_weather_card_day_degree, TextView.class);
                final TextView night_degree = holder.findView(R.id.c_weather_card_night_degree, TextView.class);
                final TextView day_status = holder.findView(R.id.c_weather_card_day_status, TextView.class);
                final TextView night_status = holder.findView(R.id.c_weather_card_night_status, TextView.class);
                final TextView day_humidity = holder.findView(R.id.c_weather_card_day_humidity_tv, TextView.class);
                final TextView night_humidity = holder.findView(R.id.c_weather_card_night_humidity_tv, TextView.class);
                final TextView day_wind = holder.findView(R.id.c_weather_card_day_wind_tv, TextView.class);
                final TextView night_wind = holder.findView(R.id.c_weather_card_night_wind_tv, TextView.class);
                final TextView city = holder.findView(R.id.c_weather_card_city_name, TextView.class);
                final ImageView day_status_icon = holder.findView(R.id.c_weather_card_day_status_icon, ImageView.class);
                final ImageView night_status_icon = holder.findView(R.id.c_weather_card_night_status_icon, ImageView.class);
                final ProgressBar day_loader = holder.findView(R.id.c_weather_card_day_prgrs, ProgressBar.class);
                final ProgressBar night_loader = holder.findView(R.id.c_weather_card_night_prgrs, ProgressBar.class);

                final CustomizedWeather weather = (CustomizedWeather) item;

                // Temperatures get a degree sign appended to whatever value the weather object
                // holds.
                day_degree.setText(weather.getTemp() + "°");
                night_degree.setText(weather.getNighttemp() + "°");
                day_status.setText(weather.getStatus());
                night_status.setText(weather.getNightstatus());
                // Humidity and wind speed are cast to int, which truncates: 64.8 shows as '64',
                // and a speed of 12.9 with direction 'NE' shows as 'NE\n12 km/h'.
                day_humidity.setText((int) weather.getHumidity()+"");
                night_humidity.setText((int) weather.getNighthumidity()+"");
                day_wind.setText(weather.getWindDirection() + "\n" + (int) weather.getWindSpeed() + " km/h");
                night_wind.setText(weather.getNightwindDirection() + "\n" + (int) weather.getNightwindSpeed() + " km/h");

                day_loader.setVisibility(View.VISIBLE);
                // An icon name containing a slash is treated as a path from the host root, so only
                // '/' goes before it; a bare name such as 'sun.png' gets weatherIconPath in front.
                String dayIconPath = weatherIconPath;
                if (weather.getDayIcon() != null && weather.getDayIcon().contains("/"))
                    dayIconPath = "/";
                ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "search-portal.example" + dayIconPath + weather.getDayIcon(),day_status_icon, new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        day_loader.setVisibility(View.GONE);
                    }
                },new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

                night_loader.setVisibility(View.VISIBLE);
                // Same rule as the day icon, applied to the night icon.
                String nightIconPath = weatherIconPath;
                if (weather.getNightIcon() != null && weather.getNightIcon().contains("/"))
                    nightIconPath = "/";
                ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "search-portal.example" + nightIconPath + weather.getNightIcon(),night_status_icon, new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        night_loader.setVisibility(View.GONE);
                    }
                },new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
                // The city name follows the localized weather_of string and a space.
                city.setText(context.getResources().getString(R.string.weather_of) + " " + weather.getCity());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on the card reports this position with code 12.
                        callbacks.move(position, 12);
                    }
                });
                break;
            }
        }
    }

    /**
     * Replaces the place at index inside the CustomizedPlaces entry and rebinds that card; index 0
     * changes the main panel and higher indices a strip tile. The search keeps the last matching
     * entry, since k is overwritten on each match, and with no match nothing happens.
     */
    public void updatePlace(CustomizedPlace cPlace,final int index) {
        int k = -1;
        for(int i =0; i<items.size() ; i++){
            if(items.get(i) instanceof CustomizedPlaces){
                k = i;
            }
        }

        if(k != -1){
            final int finalK = k;
            final CustomizedPlace finalCPlace = cPlace;
            // The entry's position is found now, but the list change and notifyItemChanged run later on the main
            // thread through the context's main looper.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ((CustomizedPlaces) items.get(finalK)).getPlaces().set(index, finalCPlace);
                    // index must be valid for that entry's places list, or List.set throws when
                    // the posted task runs.
                    notifyItemChanged(finalK);
                }
            };
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }

    }

    /**
     * placePath goes after the host and a slash for the places card and strip tiles, and after the
     * host with a slash added only if missing for places web results.
     */
    public void setPlacePath(String placePath) {
        this.placePath = placePath;
    }

    /**
     * Used only for news thumbnails, directly after the host with no slash added.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Used for the special card's main and extra images, directly after the host with no slash
     * added.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Replaces the default ad media path set in the constructor; it follows the host and a slash
     * in ad image URLs.
     */
    public void setAdvMediaPath(String advMediaPath) {
        this.advMediaPath = advMediaPath;
    }
}
