/*
 * Refreshes one named lookup list in the local cache from the API once its stored update value is
 * more than three hours old. The constructor reads that value from the database and prepares the
 * matching request for the list name. update() checks isExpired() and, if the list is stale,
 * subscribes on an IO thread and writes the returned list and timestamp back through
 * ShamraDatabaseUtils. Its return value only says whether a request was started, not whether it
 * succeeded.
 */
package com.quavonia.shamra.updater;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.UpdateResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

public class ListUpdater
{
   private Context context;
   private User user;
   private SQLiteDatabase database;
   private String listName;
   private String lastUpdated = "";
   /**
    * Seconds, compared against currentTimeMillis()/1000: 3*60*60 = 10800, three hours.
    */
   private long maxAge = 3 * 60 * 60;
   private Observable<UpdateResult> request;
   private CompositeDisposable disposables = new CompositeDisposable();
   
   public ListUpdater(Context context, User user, SQLiteDatabase database, String listName)
   {
      this.context = context;
      this.database = database;
      this.listName = listName;
      this.user = user;

      // Get last updated date.
      SQLiteDatabase db = DatabaseManager.openDatabase(context);
      lastUpdated = ShamraDatabaseUtils.getLastUpdate(db, listName);
      DatabaseManager.closeDatabase(db);
      request = createRequest();
   }

   public boolean isExpired()
   {
      try
      {
         // A value that does not parse as a long counts as expired. Example: last 1000 and now
         // 12000 give a gap of 11000 > 10800, so the list is expired; at now 11000 the gap is
         // 10000 and it is not.
         long last = Long.parseLong(lastUpdated);
         if(System.currentTimeMillis()/1000 - last > maxAge)
         {
            return true;
         }
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         return true;
      }

      return false;
   }

   public boolean update()
   {
      if(!isExpired())
      {
         return false;
      }

      // Returns true as soon as the request is subscribed; the save happens later in onNext, and
      // errors are only printed.
      disposables.add(request
      .subscribeOn(Schedulers.io())
      .subscribeWith(new DisposableObserver<UpdateResult>() {
         @Override
         public void onNext(UpdateResult updateResult)
         {
            // Save results.
            saveResult(updateResult);
         }

         public void saveResult(UpdateResult result)
         {
            // Opens its own connection for the write and stores it in the database field,
            // replacing the one given to the constructor.
            database = DatabaseManager.openDatabase(context);
            ShamraDatabaseUtils.saveUpdateEntities(database, listName, result.getList(), result.getTimestamp());
            DatabaseManager.closeDatabase(database);
            Log.e("UPDATER", result.getList().size()+"  "+result.getTimestamp());
         }
         @Override
         public void onError(Throwable e)
         {
            e.printStackTrace();
         }

         @Override
         public void onComplete()
         {

         }
      })
      );

      return true;
   }

   public Observable<UpdateResult> createRequest()
   {
      ShamraApi api = null;
      api = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context.getApplicationContext())).create(ShamraApi.class);
      Observable<UpdateResult> request = null;

      if(listName.equals("AcademiaFields"))
      {
         request = api.getAcademiaFields(lastUpdated);
      }
      else if(listName.equals("AcademiaPublishers"))
      {
         request = api.getAcademiaPublishers(lastUpdated);
      }
      else if(listName.equals("AcademiaTypes"))
      {
         request = api.getAcademiaTypes(lastUpdated);
      }
      else if(listName.equals("Categories"))
      {
         request = api.getCategories(lastUpdated);
      }
      else if(listName.equals("PlaceCategories"))
      {
         request = api.getPlacseCategories(lastUpdated);
      }
      else if(listName.equals("PlaceTypes"))
      {
         request = api.getPlaceTypes(lastUpdated);
      }
      else if(listName.equals("VideoTypes"))
      {
         request = api.getVideoTypes(lastUpdated);
      }
      else if(listName.equals("Cities"))
      {
         // Cities is the only list fetched through the unauthenticated client.
         api = ApiClient.getRetrofit(ShamraUtils.getProtocol(context.getApplicationContext())).create(ShamraApi.class);
         request = api.getCities(lastUpdated);
      }
      return request;
   }
}
