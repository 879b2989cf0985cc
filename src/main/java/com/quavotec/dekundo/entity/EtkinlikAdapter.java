package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotec.dekundo.EtkinlikActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for answer choices; besides binding rows it records the choice views on EtkinlikActivity
 * for later highlighting.
 */
public class EtkinlikAdapter extends BaseAdapter {
    EtkinlikActivity globalAct;
    ArrayList<JSONObject> mVeriler;
    LayoutInflater mInflater;
    public EtkinlikAdapter(EtkinlikActivity context,ArrayList<JSONObject> objects) {
        globalAct=context;
        mVeriler=objects;
        mInflater = (LayoutInflater) globalAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**Adaptörden gönderilen pozisyon numarası ile birlikte üzerinde işlem görülecek view'a ait bilgiyi döner.*/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            JSONObject veri = getItem(position);
            // Each call inflates a new row, so the views stored on the activity are those most
            // recently bound.
            convertView = mInflater.inflate(R.layout.adapter_view_soru_section,null);

            LinearLayout alt=(LinearLayout)convertView.findViewById(R.id.soru_AltBG);
            TextView txt=(TextView)convertView.findViewById(R.id.soru_text);
            txt.setText(veri.getString("isim"));

            txt.setTypeface(globalAct.apps.getThin());

            // When the item's "Id" equals the active question's "cevap", this row's background
            // view becomes the activity's correct-choice view.
            if(veri.getInt("Id")==globalAct.aktifSoruBilgi.getInt("cevap")){
                globalAct.dogruSik=alt;
            }
            // The background is reset to the default colour every time the row is bound.
            alt.setBackgroundColor(globalAct.getResources().getColor(R.color.soru_alt_bg));
            // The list is cleared when position 0 is bound and filled in bind order. This only
            // lines up with positions if rows are bound from 0 upward, and a rebind can add the
            // same row again.
            if(position==0){
                globalAct.siks.clear();
            }
            globalAct.siks.add(alt);

            return convertView;
        } catch (JSONException e) {
            return convertView;
        }
    }

    /**Adaptörün görünüm tiplerini döner.
     * ListView içinde viewType kontrolü için kullanılır.*/
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**Adaptörün nesne sayısını döner. ListView içinde içerik kendisine gönderilecekse ListView için kullanılır.*/
    @Override
    public int getCount() {
        return mVeriler.size();
    }

    /**Adaptörün içindeki JSONObject'e pozisyon ile erişim sağlar. ListView içinde pozisyon bazında nesneye ulaşmak için kullanılır.*/
    @Override
    public JSONObject getItem(int position) {
        return mVeriler.get(position);
    }

    /**Nesnenin ID sini pozisyon değeri olarak döner.*/
    @Override
    public long getItemId(int position) {
        return position;
    }
}
