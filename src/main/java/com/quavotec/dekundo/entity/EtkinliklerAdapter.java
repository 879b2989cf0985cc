/*
 * Turns a flat list of JSON rows into a sectioned list. Every row inflates the same layout, which
 * holds a header block and an item block that both start hidden. A row whose section is 0 shows
 * the header with its name. A row with no usable section key falls into the exception path and
 * shows its isim line instead.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotec.dekundo.EtkinliklerActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Etkinlikler listesi; "section" alanı 0 olan satır başlıktır, diğer satırlar etkinliğin "isim"
 * alanını gösterir. Tıklamalar aktivitenin kendi item listener'ından geçer.
 */
public class EtkinliklerAdapter extends BaseAdapter {
    EtkinliklerActivity globalAct;
    Context globalCtx;
    ArrayList<JSONObject> mData;
    LayoutInflater mInflater;

    public EtkinliklerAdapter(EtkinliklerActivity context, Context ct, ArrayList<JSONObject> veri) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        globalAct = context;
        globalCtx = ct;
        mData = veri;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflating with a null parent drops the layout params of the row's root, and a new row is
        // built for every call.
        view = mInflater.inflate(R.layout.adapter_view_etkinlikler_section, null);
        JSONObject veri = mData.get(position);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.sectionHeaderView);
        LinearLayout kalan = (LinearLayout) view.findViewById(R.id.sectionKalan);
        // Both blocks start hidden because each row turns on at most one of them below.
        l.setVisibility(View.GONE);
        kalan.setVisibility(View.GONE);
        try {
            // getInt throws when section is absent or not a number, and only that case reaches the
            // catch that fills the item line. A section present with any value other than 0 leaves
            // both blocks hidden, which gives an empty row.
            if (veri.getInt("section") == 0) {
                l.setVisibility(View.VISIBLE);
                TextView f = (TextView) view.findViewById(R.id.sectionHeader);
                f.setTypeface(globalAct.apps.getBold());
                // Header rows take their text from name, while item rows use isim.
                f.setText(veri.getString("name"));
            }
        } catch (JSONException e) {
            try {
                kalan.setVisibility(View.VISIBLE);
                TextView isim = (TextView) view.findViewById(R.id.etkinlik_Adi);
                isim.setTypeface(globalAct.apps.getThin());
                isim.setText(veri.getString("isim"));
            } catch (JSONException e1) {
            }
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
