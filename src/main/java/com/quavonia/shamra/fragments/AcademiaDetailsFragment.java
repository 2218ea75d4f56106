/*
 * Shows the detail page of one research item in two stages. init_fragment first fills the title,
 * field, publisher, date and tags from the AcademiaItem given through onReceive(Object) or
 * setAcademiaItem. It then renders the fuller AcademiaInfoResult through load_data, either at once
 * when setAcademiaInfo supplied one or after startDetailsTask fetches it. Taps on the field,
 * publisher, a tag or a contributor open a PagedAcademiaFragment filtered by that value, and the
 * download button hands the document to the system DownloadManager. Every network action checks
 * connectivity first and offers a retry Snackbar when offline, and the shared disposable holds the
 * in-flight details request.
 */
package com.quavonia.shamra.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.ContributorListener;
import com.quavonia.shamra.callback.FieldSearchListener;
import com.quavonia.shamra.data.Academia;
import com.quavonia.shamra.data.AcademiaInfo;
import com.quavonia.shamra.data.AcademiaInfoResult;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.Contributer;
import com.quavonia.shamra.data.EmailContact;
import com.quavonia.shamra.data.Field;
import com.quavonia.shamra.data.Publisher;
import com.quavonia.shamra.data.Tag;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.ContributerDialog;
import com.quavonia.shamra.dialogs.FieldsDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.HorizontalScroller;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

/**
 * This is the academia details page.
 */
public class AcademiaDetailsFragment extends BaseFragment implements View.OnClickListener, BroadcastListener
{
   // - Texts -------------
   private TextView tv_title;
   private TextView tv_date;
   private TextView tv_publisher;
   private TextView tv_added_by;
   private TextView tv_abstract;
   private TextView tv_english_abstract;
   private TextView tv_field;
   private TextView references_title;
   // ----------------------

   // - Buttons ----------------------
   private TextView btn_download;
   // ----------------------

   // - Layouts-------
   private LinearLayout layout_tags;
   private LinearLayout layout_contributers;
   private LinearLayout layout_english_absrtact;
   private LinearLayout layout_arabic_abstract;
   private LinearLayout layout_contributers_main;
   private LinearLayout layout_references;
   private LinearLayout layout_info;
   /**
    * Anchor view for every Snackbar this fragment shows.
    */
   private LinearLayout root;
   // ------------

   // - Scrollers ----------------
   private HorizontalScroller scroller_contributers;
   private HorizontalScroller scroller_tags;
   // ------------------



   private AcademiaInfoResult academia_info;
   /**
    * Rebuilt on each contributor tap; every instance gets the one listener below, which routes the
    * email and search actions back into this fragment.
    */
   private ContributerDialog contributer_dialog;
   private ContributerListener listener = new ContributerListener();
   private FieldsDialog fields_dialog;
   private FieldListener field_listener = new FieldListener();
   /**
    * Must be set before init_fragment runs; while it is null, init_fragment leaves every view
    * untouched and no details request is made.
    */
   private AcademiaItem academia_item;
   /**
    * Holds the details request; it is cleared before each new request and in cancel, so only the
    * latest request can still deliver to load_data.
    */
   CompositeDisposable disposable = new CompositeDisposable();
   private ProgressBar prgrs;
   private boolean initiated = false;
   private boolean is_last_researches;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.fragment_acdemia_details, container, false);
   }

   @Override
   public void init_views()
   {
      // Every lookup below goes through parent, and init_events, init_fragment and load_data use
      // these fields without null checks, so this must run before them.
      super.init_views();

      tv_title = (TextView)parent.findViewById(R.id.academia_details_title);
      tv_publisher = (TextView)parent.findViewById(R.id.academia_details_publisher_tv);
      tv_added_by = (TextView)parent.findViewById(R.id.academia_details_uploader_tv);
      tv_abstract = (TextView)parent.findViewById(R.id.academia_details_abstract);
      tv_english_abstract = (TextView)parent.findViewById(R.id.academia_details_abstract_en);
      references_title = (TextView)parent.findViewById(R.id.academia_details_references_title);
      tv_date = (TextView)parent.findViewById(R.id.academia_details_date_tv);
      tv_field = (TextView)parent.findViewById(R.id.academia_details_field_tv);
      prgrs = (ProgressBar)parent.findViewById(R.id.academia_details_prgrs);

      btn_download = (TextView)parent.findViewById(R.id.academia_details_download_btn);
      root = (LinearLayout)parent.findViewById(R.id.research_root);

      layout_tags = (LinearLayout)parent.findViewById(R.id.academia_details_tags_layout);
      layout_contributers = (LinearLayout)parent.findViewById(R.id.academia_details_contributers_layout);
      layout_contributers_main = (LinearLayout)parent.findViewById(R.id.academia_details_contributers_main_layout);
      layout_info = (LinearLayout)parent.findViewById(R.id.academia_details_info_layout);
      layout_english_absrtact = (LinearLayout)parent.findViewById(R.id.academia_details_english_abstract_layout);
      layout_arabic_abstract = (LinearLayout)parent.findViewById(R.id.academia_details_arabic_abstract_layout);
      layout_references = (LinearLayout)parent.findViewById(R.id.academia_details_references_layout);

      scroller_contributers = (HorizontalScroller)parent.findViewById(R.id.academia_details_contributers_scroller);
      scroller_tags = (HorizontalScroller)parent.findViewById(R.id.academia_details_tags_scroller);
   }

   @Override
   public void init_events()
   {
      // Both scrollers are set to show their right edge; tags and contributors are inserted from
      // the last list index down to 0, so item 0 is the final child added.
      scroller_tags.scrollToEdgeOnLayout(View.FOCUS_RIGHT);
      scroller_contributers.scrollToEdgeOnLayout(View.FOCUS_RIGHT);

      // Only the publisher and download views get listeners here; tv_field is wired in load_data,
      // so the field case in onClick can rely on academia_info being loaded.
      tv_publisher.setOnClickListener(this);
      btn_download.setOnClickListener(this);
   }

   @Override
   public void init_fragment(Bundle data)
   {
      // Load item if not null
      if(academia_item != null)
      {
         Academia source = academia_item.get_source();
         // Arabic title plus, when present, the English title on a second line: titles A and B
         // show as A, a line break, then B, while A with no English title shows just A.
         tv_title.setText(source.getTitle_ar() +
         (source.getTitle_en() == null ? "" : "\n"+source.getTitle_en()));
         tv_field.setText(source.getField());

         tv_publisher.setText(source.getPublisher_ar());

         String date =  "";
         if(source.getPublication_date() != null)
         {
            date = source.getPublication_date();
            // Format date
            if(date.length() > "yyyy-MM-dd".length())
            {
               date = date.substring(0,"yyyy-MM-dd".length());
            }
         }
         tv_date.setText(date);

         List<Tag> tags = source.getTagsList();

         // Clears tags from an earlier run so that re-entering init_fragment does not duplicate
         // them.
         layout_tags.removeAllViewsInLayout();

         for(int i=tags.size()-1;i>=0;i--)
         {
            add_tag(parent, layout_tags, tags.get(i));
         }

         // Send for details.
         if(academia_info == null)
         {
            if(ShamraUtils.isNetworkAvailable(parent))
               startDetailsTask(academia_item.get_id());
            else
            {
               // The indefinite Snackbar stays until Retry, which calls startDetailsTask directly
               // without a new connectivity check; the spinner is hidden in the meantime.
               snackbar = Snackbar.make(root, parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
               snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {
                     snackbar.dismiss();
                     startDetailsTask(academia_item.get_id());
                  }
               });
               snackbar.show();
               prgrs.setVisibility(View.GONE);
            }
         }
         else
         {
            load_data();
         }
      }
   }

   @Override
   public void onReceive(Bundle data)
   {
      is_last_researches = data.getBoolean("LAST_RESEARCHES");
   }

   @Override
   public void onClick(View v)
   {
      switch(v.getId())
      {
         case R.id.academia_details_field_tv:
            // Exactly one field navigates straight to its list; any other count, zero included,
            // opens FieldsDialog, which reports the chosen field to field_listener.
            if(academia_info.getResult().get_fields_list().size() == 1)
            {
               if(ShamraUtils.isNetworkAvailable(parent))
               {
                  PagedAcademiaFragment fragment = new PagedAcademiaFragment();
                  // The new fragment is paired with its filter through send_data before
                  // show_fragment is called; the publisher, tag, contributor and field paths
                  // follow the same order.
                  parent.send_data(new FragmentData(fragment, academia_info.getResult().get_fields_list().get(0)));
                  parent.show_fragment(fragment);
               }
               else
               {
                  // Retry re-clicks the view, so this whole case runs again, connectivity check
                  // included; the publisher and download cases retry the same way.
                  snackbar = Snackbar.make(root, parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT);
                  snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
                  {
                     @Override
                     public void onClick(View v)
                     {
                        tv_field.performClick();
                     }
                  });
                  snackbar.show();
               }
            }
            else
            {
               fields_dialog = new FieldsDialog(parent, academia_info.getResult().get_fields_list(), field_listener);
               fields_dialog.show();
            }
            break;
         case R.id.academia_details_publisher_tv:
            if(ShamraUtils.isNetworkAvailable(parent))
            {
               PagedAcademiaFragment f = new PagedAcademiaFragment();
               // Built from the basic item rather than the fetched details, so this works before
               // the details request has returned.
               parent.send_data(new FragmentData(f, new Publisher(academia_item.get_source().getPublisher_ar(), academia_item.get_source().getPublisher_slug())));
               parent.show_fragment(f);
            }
            else
            {
               snackbar = Snackbar.make(root, parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT);
               snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {
                     tv_publisher.performClick();
                  }
               });
               snackbar.show();
            }
            break;
         case R.id.academia_details_download_btn:
            if(ShamraUtils.isNetworkAvailable(parent))
            {
               // Nothing happens until details are loaded, because download reads the document
               // name from them; when checkPermission returns false, this tap starts no download.
               if(academia_info != null && academia_info.getResult() != null)
                  if(ShamraUtils.checkPermission(parent
                  , Manifest.permission.WRITE_EXTERNAL_STORAGE
                  , 6836))
                  download();
            }
            else
            {
               snackbar = Snackbar.make(root, parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT);
               snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {
                     btn_download.performClick();
                  }
               });
               snackbar.show();
            }

            break;
      }
   }

   @Override
   public void change_user(User user)
   {

   }

   /**
    * Inflates one contributor chip into the given layout; each tap builds a new ContributerDialog
    * for that contributor.
    */
   private void add_contributer(Context context, LinearLayout layout, final Contributer contributer)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      View item = inflater.inflate(R.layout.item_contributer, layout, false);

      TextView tv = (TextView)item.findViewById(R.id.academia_contributer_tv);
      tv.setText(contributer.getContributers_ar());

      tv.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            contributer_dialog = new ContributerDialog(parent, contributer, listener);
            contributer_dialog.show();
         }
      });
      layout.addView(item);
   }

   private void add_reference(Context context, LinearLayout layout, String reference)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      View item = inflater.inflate(R.layout.item_reference, layout, false);

      TextView tv = (TextView)item.findViewById(R.id.reference_item_tv);
      tv.setText(reference);
      layout.addView(item);
   }

   /**
    * Receives the actions chosen in ContributerDialog; both report problems through a Snackbar on
    * root.
    */
   private class ContributerListener implements ContributorListener
   {
      @Override
      public void email_contributer(Contributer contributer)
      {
         // A null or empty address shows a Snackbar instead of starting contact.
         if(contributer.getEmail() != null && !contributer.getEmail().equals(""))
         {
            new EmailContact(parent, contributer.getEmail()).contact();
         }
         else
         {
            Snackbar.make(root, parent.getResources().getString(R.string.no_contributer_email), Snackbar.LENGTH_SHORT).show();
         }
      }

      @Override
      public void serach_by_contributer(Contributer contributer)
      {
         if(ShamraUtils.isNetworkAvailable(parent))
         {
            PagedAcademiaFragment f = new PagedAcademiaFragment();
            parent.send_data(new FragmentData(f, contributer));
            parent.show_fragment(f);
         }
         else
         {
            Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * Same inflation pattern as add_contributer, but a tap goes straight to the tag's list after
    * the connectivity check, with no dialog.
    */
   private void add_tag(Context context, LinearLayout layout, final Tag tag)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      View item = inflater.inflate(R.layout.item_tag_medium, layout, false);

      TextView tv = (TextView)item.findViewById(R.id.academia_tag_medium_tv);
      tv.setText(tag.getName());
      tv.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(ShamraUtils.isNetworkAvailable(parent))
            {
               PagedAcademiaFragment f = new PagedAcademiaFragment();
               parent.send_data(new FragmentData(f, tag));
               parent.show_fragment(f);
            }
            else
            {
               Snackbar.make(root
               , parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
            }
         }
      });
      layout.addView(item);
   }

   /**
    * Receives the field picked in FieldsDialog, which onClick opens when the count of fields is
    * not exactly one.
    */
   private class FieldListener implements FieldSearchListener
   {
      @Override
      public void search_by_field(Field field)
      {
         if(ShamraUtils.isNetworkAvailable(parent))
         {
            PagedAcademiaFragment f = new PagedAcademiaFragment();
            parent.send_data(new FragmentData(f, field));
            parent.show_fragment(f);
         }
         else
         {
            Snackbar.make(root
            , parent.getResources().getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * Load data into views.
    */
   private void load_data()
   {
      // Called only once academia_info is set. If its result is null, the spinner is still hidden
      // but every detail section keeps its previous state.
      AcademiaInfo academia = academia_info.getResult();
      prgrs.setVisibility(View.GONE);

      // Each section below is either filled and shown or hidden when its data is null or empty, so
      // a reload with less data leaves no stale section visible.
      if(academia != null)
      {
         // Load tbe rest of the data.
         if(academia.getField() != null)
            tv_field.setText(academia.getField());

         // The field text from the basic item is replaced only when the details carry a non-null
         // field.
         tv_field.setOnClickListener(this);

         layout_info.setVisibility(View.VISIBLE);

         // Abstract Arabic
         if(academia.getArabicAbstract() != null && !academia.getArabicAbstract().equals(""))
         {
            layout_arabic_abstract.setVisibility(View.VISIBLE);
            tv_abstract.setText(academia.getArabicAbstract());
         }
         else
         {
            tv_abstract.setText("");
            layout_arabic_abstract.setVisibility(View.GONE);
         }

         // Contributers
         if(academia_info.getContributers() != null && academia_info.getContributers().size() > 0)
         {
            // Contributors come from the outer result object, not from getResult(); like tags,
            // they are cleared first and then added from the last index down to 0.
            layout_contributers_main.setVisibility(View.VISIBLE);
            layout_contributers.removeAllViewsInLayout();
            for(int i=academia_info.getContributers().size()-1;i>= 0;i--)
            {
               add_contributer(parent, layout_contributers, academia_info.getContributers().get(i));
            }
         }
         else
         {
            layout_contributers_main.setVisibility(View.GONE);
         }

         // Uploader Name
         tv_added_by.setText(academia.getFirst_name()+" "+academia.getLast_name());

         // Download Button
         if(academia.getDocument() == null || academia.getDocument().equals(""))
         {
            // With no document name there is nothing to fetch, so the button is hidden; download()
            // uses this name for both the URL and the saved file.
            btn_download.setVisibility(View.GONE);
         }
         else
         {
            btn_download.setVisibility(View.VISIBLE);
         }

         // References
         if(academia.getResearchReferences() == null || academia.getResearchReferences().size() <= 0)
         {
            // An absent or empty list hides both the title and the list.
            references_title.setVisibility(View.GONE);
            layout_references.setVisibility(View.GONE);
         }
         else
         {
            references_title.setVisibility(View.VISIBLE);
            layout_references.setVisibility(View.VISIBLE);
            // Cleared before refilling; references keep their list order, unlike tags and
            // contributors.
            layout_references.removeAllViewsInLayout();
            for(String reference : academia.getResearchReferences())
            {
               add_reference(parent, layout_references, reference);
            }
         }

         // Abstract English
         if(academia.getEnglishAbstract() != null && !academia.getEnglishAbstract().equals(""))
         {
            layout_english_absrtact.setVisibility(View.VISIBLE);
            tv_english_abstract.setText(academia.getEnglishAbstract());
         }
         else
         {
            tv_english_abstract.setText("");
            layout_english_absrtact.setVisibility(View.GONE);
         }
      }
   }

   private void startDetailsTask(final long id)
   {
      // The client is built from parent's current user and protocol on every call, retries
      // included.
      prgrs.setVisibility(View.VISIBLE);

      Observable<AcademiaInfoResult> call = ApiClient.getAuthenticatedRetrofit(parent.get_user()
      , ShamraUtils.getProtocol(parent)).create(ShamraApi.class).getResearchInfo(id);

      // Cancel all running requests.
      disposable.clear();

      // Earlier requests were disposed just before this, so only this response reaches load_data.
      // Network work runs on the IO scheduler and the callbacks run on the main thread, because
      // they touch views.
      disposable.add(call.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()) // UI Thread
      .subscribeWith(new ApiSubscriber<AcademiaInfoResult>(parent.getApplicationContext()) {
         // academia_info stays null on failure, so a later init_fragment requests again; Retry
         // reuses the same id.
         @Override
         public void onFailed(int errorCode)
         {
            snackbar = Snackbar.make(root, parent.getString(R.string.failed_to_connect)
               , Snackbar.LENGTH_SHORT);
            snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  startDetailsTask(id);
               }
            });
            snackbar.show();
            prgrs.setVisibility(View.GONE);
         }

         @Override
         public void onSuccess(AcademiaInfoResult result)
         {
            // A null body is handled like a failure, with the same retry Snackbar and hidden
            // spinner.
            if(result != null)
            {
               academia_info = result;
               // Load the rest of the data.
               load_data();
            }
            else
            {
               snackbar = Snackbar.make(root, parent.getString(R.string.failed_to_connect)
                  , Snackbar.LENGTH_SHORT);
               snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {
                      startDetailsTask(id);
                  }
               });
               snackbar.show();
               prgrs.setVisibility(View.GONE);
            }
         }
      }));
   }

   /**
    * Requires academia_info with a result. The document name is URL-encoded for the query but
    * passed raw as the local file name, so a name such as a b.pdf is requested as a%20b.pdf and
    * saved as a b.pdf.
    */
   public void download()
   {
      startDownload(ShamraUtils.getProtocol(parent.getApplicationContext()) + "library.example/api/research/file?name="
         + Uri.encode(academia_info.getResult().getDocument()), academia_info.getResult().getDocument());
   }

   /**
    * Start downloading. Download using a downloading system.
    * @param fileUrl The file Url.
    * @param fileName File name.
    */
   public void startDownload(String fileUrl, String fileName)
   {
      try
      {
         // Any exception while building or enqueuing the request is caught and printed, so a
         // failure shows neither the Toast nor any other message.
         DownloadManager dm = (DownloadManager)parent.getSystemService(Context.DOWNLOAD_SERVICE);
         DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
         request.setDescription(parent.getResources().getString(R.string.download_description));
         request.setTitle(parent.getResources().getString(R.string.shamra));

         // DownloadManager fetches outside the app's API client, so credentials are added here:
         // social users send their key, and other users send a token from
         // ShamraUtils.buildAuthToken.
         if(parent.get_user().isSocial())
         {
            request.addRequestHeader("ASTRO-AUTH-KEY", parent.get_user().getKey());
         }
         else
         {
            request.addRequestHeader("X-WSSE", ShamraUtils.buildAuthToken(parent.get_user()));
         }

         // The file is saved in the public Downloads folder under the document name, and its
         // notification stays after completion.
         request.allowScanningByMediaScanner();
         request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
         request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
         dm.enqueue(request);

         // Toast.
         Toast.makeText(parent.getApplicationContext()
         , parent.getResources().getString(R.string.download_description)
         , Toast.LENGTH_SHORT).show();
      }catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public void cancel()
   {
      // clear, unlike dispose, keeps the container usable, so a later startDetailsTask can still
      // add its request.
      super.cancel();
      if(disposable != null)
         disposable.clear();
   }

   @Override
   public void onReceive(Object data)
   {
      // Any other object is ignored and academia_item keeps its value.
      if(data instanceof AcademiaItem)
         academia_item = (AcademiaItem)data;
   }

   @Override
   public boolean on_back_pressed()
   {
      return true;
   }

   /**
    * A non-null value here makes init_fragment render the details without any network request.
    */
   public void setAcademiaInfo(AcademiaInfoResult academia_info)
   {
      this.academia_info = academia_info;
   }

   public void setAcademiaItem(AcademiaItem academia_item)
   {
      this.academia_item = academia_item;
   }
}
