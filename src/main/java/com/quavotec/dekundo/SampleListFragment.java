/*
 * Builds the sliding menu list: each row pairs a label, an icon drawable and an activity class,
 * and a tap either opens that activity or, for three social tags, a web page. onActivityCreated
 * fills the adapter in display order and caches the application object, which getView later reads
 * for the bold typeface, so that assignment has to come before rows are drawn. Before any
 * navigation, a tap stops the application's player and its loading indicator when a player exists.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SampleListFragment extends ListFragment {

  /**
   * Kept so onListItemClick can map a tapped position back to its SampleItem.
   */
  SampleAdapter adapter;
DekundoApp apps;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.lists, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
      // Assigned before the adapter is created because SampleAdapter.getView, an inner class,
      // reads this field for the typeface.
      apps = (DekundoApp) getActivity().getApplicationContext();

      adapter = new SampleAdapter(getActivity());
      // The first row is tagged Logo; getView hides its title and stretches the icon, and a tap on
      // it falls through to the activity branch and opens AnaSayfaActivity.
      adapter.add(new SampleItem("Logo", R.drawable.logo_menu,AnaSayfaActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_anasayfa), R.drawable.home,AnaSayfaActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_yeni_oyun), R.drawable.icon_menu_yeni_oyun,YeniOyunActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_profil), R.drawable.icon_menu_profil,ProfilActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_oyunlar), R.drawable.icon_menu_oyunlar,OyunlarActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_arkadaslar), R.drawable.icon_menu_profil,ArkadaslarActivity.class));
    adapter.add(new SampleItem(getString(R.string.menu_etkinlikler), R.drawable.icon_menu_etkinlikler,EtkinliklerActivity.class));
      adapter.add(new SampleItem(getString(R.string.menu_liderler), R.drawable.icon_menu_liderler,LiderlerActivity.class));
      adapter.add(new SampleItem(getString(R.string.menu_bildirimler), R.drawable.icon_menu_bildirimler,BildirimlerActivity.class));

      // These three rows are matched by tag in onListItemClick and open a web page, so their
      // activity class is never used.
      adapter.add(new SampleItem("facebook", R.drawable.icon_menu_facebook,AnaSayfaActivity.class));
      adapter.add(new SampleItem("twitter", R.drawable.icon_menu_twitter,AnaSayfaActivity.class));
      adapter.add(new SampleItem("instagram", R.drawable.icon_menu_instagram,AnaSayfaActivity.class));

    setListAdapter(adapter);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    SampleItem item = adapter.getItem(position);

      // Playback and the loading indicator are stopped only when a player exists; the same two
      // stop calls are also posted to the UI thread.
      if (apps.getmPlayer() != null) {

          getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {

                  apps.getYukleniyor().stop();
                  apps.getmPlayer().stop();

              }
          });
          apps.getYukleniyor().stop();
          apps.getmPlayer().stop();
      }


      // Matching is by exact tag text; any other tag, including Logo, takes the final branch.
      if(item.tag.equals("facebook"))
      {

          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
          startActivity(browserIntent);

      }
      else if(item.tag.equals("twitter"))
      {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/exampleapp"));
          startActivity(browserIntent);

      }
      else if(item.tag.equals("instagram"))
      {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp"));
          startActivity(browserIntent);

      }
      else{
          // Starts the activity class stored with the row, with no extras.
          Intent i = new Intent(getActivity(), item.cls);
          startActivity(i);
      }


  }

  /**
   * Row data: tag is both the text shown in the row and the key that onListItemClick and getView
   * match on.
   */
  private class SampleItem {
    public String tag;
    public int iconRes;
    public Class<?> cls;
    public SampleItem(String tag, int iconRes,Class cl) {
      this.tag = tag; 
      this.iconRes = iconRes;
        cls = cl;
    }

  }

  public class SampleAdapter extends ArrayAdapter<SampleItem> {

      /**
       * Resource id 0 is passed because getView inflates R.layout.row itself and never uses
       * ArrayAdapter's default view.
       */
      public SampleAdapter(Context context) {
          super(context, 0);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          // A recycled row is reused only if its title is visible; a view that last served the
          // Logo row has a hidden title and a resized icon, so it is inflated fresh instead of
          // being rebound.
          if (convertView == null || convertView.findViewById(R.id.row_title).getVisibility() != View.VISIBLE) {
              convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
          }
          ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
          icon.setImageResource(getItem(position).iconRes);
          TextView title = (TextView) convertView.findViewById(R.id.row_title);
          title.setTypeface(apps.getBold());

          // For Logo the title is made invisible rather than gone, so it still takes space, and
          // the icon is widened to the row width; the text is still set below.
          if(getItem(position).tag.equals("Logo"))
          {
              title.setVisibility(View.INVISIBLE);
              LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
              icon.setLayoutParams(param);
          }

          title.setText(getItem(position).tag);
          return convertView;
      }

  }

}
