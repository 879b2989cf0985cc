/*
 * Fills the new-game category grid from a JSON list. As a side effect of drawing, it appends each
 * drawn cell's outer RelativeLayout to a list owned by the caller. getView inflates a fresh cell
 * on every call and appends without checking, so that list grows each time the grid draws a cell
 * and can hold several layouts for one position.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavotec.dekundo.R;
import com.quavotec.dekundo.YeniOyunActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YeniOyunActivity'nin kategori ızgarası; her hücre kategorinin "isim" ve "src" alanlarını
 * yenioyun_genelKapsam içinde gösterir ve o RelativeLayout'u listeye ekler.
 */
public class YeniOyunAdapter extends BaseAdapter {
    YeniOyunActivity globalAct;
    ArrayList<JSONObject> mVeriler;
    ArrayList<RelativeLayout> mKapsamlar;
    LayoutInflater mInflater;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * kapsamlar is kept by reference, so layouts added here are seen directly by whoever passed
     * the list in.
     */
    public YeniOyunAdapter(YeniOyunActivity context, ArrayList<JSONObject> objects, ArrayList<RelativeLayout> kapsamlar) {
        globalAct = context;
        mVeriler = objects;
        mKapsamlar = kapsamlar;
        mInflater = (LayoutInflater) globalAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        // Memory and disk caching keep category pictures from being fetched again each time a cell
        // is re-inflated.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.adapter_view_yeni_oyun, parent, false);
        try {
            // getItem reads the same list that getCount measures, so position must stay below its
            // size.
            JSONObject veri = getItem(position);
            RelativeLayout kapsam = (RelativeLayout) convertView.findViewById(R.id.yenioyun_genelKapsam);
            TextView isim = (TextView) convertView.findViewById(R.id.yenioyun_KategoriAdi);
            ImageView resim = (ImageView) convertView.findViewById(R.id.yenioyun_KategoriResim);
            isim.setTypeface(globalAct.apps.getBold());
            isim.setText(veri.getString("isim"));
            imageLoader.displayImage(veri.getString("src"), resim, options);
            // The container is added only after both isim and src were read, so a row missing
            // either key never reaches the list.
            mKapsamlar.add(kapsam);
        } catch (JSONException e) {
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mVeriler.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mVeriler.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
