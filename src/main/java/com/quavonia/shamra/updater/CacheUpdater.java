package com.quavonia.shamra.updater;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavonia.shamra.data.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the cached database in the given orders:
 *  - Update categories.
 *  - Update place types.
 *  - Update academia types.
 *  - Update video types.
 *  - Update place categories.
 *  - Update Cities.
 *  - Update academia publishers.
 *  - Update academia fields.
 */
public class CacheUpdater
{

   /**
    * Every list's timestamp is read up front, even for lists the limit below will skip.
    */
   public static void updateAll(Context context, User user, SQLiteDatabase database)
   {
      List<ListUpdater> _list = new ArrayList<>();

      _list.add(new ListUpdater(context, user, database, "Categories"));
      _list.add(new ListUpdater(context, user, database, "PlaceTypes"));
      _list.add(new ListUpdater(context, user, database, "AcademiaTypes"));
      _list.add(new ListUpdater(context, user, database, "VideoTypes"));
      _list.add(new ListUpdater(context, user, database, "PlaceCategories"));
      _list.add(new ListUpdater(context, user, database, "Cities"));
      _list.add(new ListUpdater(context, user, database, "AcademiaPublishers"));
      _list.add(new ListUpdater(context, user, database, "AcademiaFields"));

      // Only lists that actually start a fetch are counted; lists that are still fresh cost
      // nothing.
      int count = 0; // Must not be more than 4.
      for(int i=0;i<_list.size();i++)
      {
         // count is checked first, so once four fetches are scheduled, update() is not called for
         // the rest. Lists later in the order, such as AcademiaFields, wait for a later call.
         if(count < 4 && _list.get(i).update())
         {
            count+=1;
         }
      }
   }
}
