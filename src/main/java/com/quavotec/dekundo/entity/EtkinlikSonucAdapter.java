/*
 * Backs the event result grid. It inflates a fresh cell for each position from a list of JSON
 * rows, styles the texts with the activity's bold and thin fonts, and loads each row's picture
 * through the process-wide image loader. The list is kept by reference, not copied, so changes to
 * it show up after the next refresh. The position also serves as the item id.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavotec.dekundo.EtkinlikSonucActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** Etkinlik sıralaması ızgarası; her hücre sira, oisim, osrc resmi ve puanı gösterir. */
public class EtkinlikSonucAdapter extends BaseAdapter {
    EtkinlikSonucActivity globalAct;
    ArrayList<JSONObject> mData;
    LayoutInflater mInflater;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public EtkinlikSonucAdapter(EtkinlikSonucActivity context, ArrayList<JSONObject> veri) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        globalAct = context;
        mData = veri;

        imageLoader = ImageLoader.getInstance();

        // Caching in memory and on disk keeps a picture from being downloaded again when its cell
        // is rebuilt during scrolling.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call. Passing parent with
        // attachToRoot false gives the cell the grid's layout params.
        view = mInflater.inflate(R.layout.adapter_view_etkinlik_sonuc, parent, false);
        try {
            JSONObject veri = mData.get(position);
            Button sira = (Button) view.findViewById(R.id.liderler_PuanButton1);
            ImageView resim = (ImageView) view.findViewById(R.id.profil_ItemResim1);
            TextView isim = (TextView) view.findViewById(R.id.profil_ItemYazi1);
            TextView puan = (TextView) view.findViewById(R.id.liderler_kisiPuan1);
            sira.setTypeface(globalAct.apps.getBold());
            isim.setTypeface(globalAct.apps.getBold());
            puan.setTypeface(globalAct.apps.getThin());
            // Fields are read one at a time. The first missing key jumps to the empty catch, so
            // the later views keep their layout defaults, but the partly filled cell is still
            // returned.
            imageLoader.displayImage(veri.getString("osrc"), resim, options);
            sira.setText(veri.getString("sira"));
            isim.setText(veri.getString("oisim"));
            // puan is read with getString, so a numeric value arrives as text and fills the single
            // placeholder of the arkadas_puan format.
            puan.setText(String.format(globalAct.getBaseContext().getString(R.string.arkadas_puan), veri.getString("puan")));
        } catch (JSONException e) {
        }
        return view;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
