/*
 * Binds a list of JSON friend entries to rows. getView reuses a recycled row or inflates
 * adapter_view_arkadas, then fills the avatar through display and the name, level and formatted
 * score from the keys src, isim, level and puan. It also points three click targets back to the
 * hosting ArkadaslarActivity with the row position. Fonts come from the activity's apps object,
 * which getView reads on every bind. Images go through the shared Universal Image Loader instance
 * with memory and disk caching. The item list is the same object given to ArrayAdapter, and
 * getCount and getItem both read it.
 */
package com.quavotec.dekundo.entity;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavotec.dekundo.ArkadaslarActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArkadasAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Host activity that receives row clicks and supplies typefaces through its apps field.
     */
    ArkadaslarActivity globalAct;
    /**
     * Same list instance handed to the superclass, so the count reported here matches the items
     * ArrayAdapter returns.
     */
    ArrayList<JSONObject> mVeriler;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public ArkadasAdapter(ArkadaslarActivity context, int resource, ArrayList<JSONObject> objects) {
        super(context, resource, objects);
        globalAct=context;
        mVeriler = objects;

        // Process-wide singleton, so every adapter that uses it shares one memory and disk cache.
        imageLoader=ImageLoader.getInstance();

        // Caching in both memory and disk lets a row scrolled back into view show its avatar
        // without fetching the URL again.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Adaptörden gönderilen pozisyon numarası ile birlikte üzerinde işlem görülecek view'a ait bilgiyi döner.
     */
    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        View satirView = convertView;
        try {
            JSONObject veri = getItem(position);

            // A recycled row still holds the previous item's texts and listeners; every field
            // below is overwritten, so nothing stale survives a bind that completes.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                satirView = inflater.inflate(R.layout.adapter_view_arkadas, parent, false);
            } else {
                satirView = convertView;
            }

            final LinearLayout click1=(LinearLayout) satirView.findViewById(R.id.arkadas_Click1);
            final LinearLayout click2=(LinearLayout)satirView.findViewById(R.id.arkadas_Click2);
            ImageView mResim=(ImageView)satirView.findViewById(R.id.arkadasAdapter_Resim);
            TextView mSeviye=(TextView)satirView.findViewById(R.id.arkadasAdapter_Puan);
            TextView mAdi=(TextView)satirView.findViewById(R.id.arkadasAdapter_Adi);
            TextView mPuan=(TextView)satirView.findViewById(R.id.arkadasAdapter_Puan2);
            ImageButton mPlay=(ImageButton)satirView.findViewById(R.id.arkadasAdapter_Play);



            mAdi.setTypeface(globalAct.apps.getBold());
            mPuan.setTypeface(globalAct.apps.getThin());
            mSeviye.setTypeface(globalAct.apps.getBold());

            // getString throws JSONException when a key is missing, so binding stops at that key
            // and the catch returns the row as filled so far.
            display(mResim,veri.getString("src"));
            mAdi.setText(veri.getString("isim"));
            mSeviye.setText(veri.getString("level"));
            mPuan.setText(String.format(getContext().getString(R.string.arkadas_puan),veri.getString("puan")));
            // Listeners are set anew on each bind because a recycled row would otherwise report
            // the position it was first built for; position is final so the anonymous classes can
            // capture it.
            mPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.playClick(position);
                }
            });
            // click1 and click2 both lead to genelClick, so the two areas act as one target; only
            // the play button calls playClick.
            click1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.genelClick(position);
                }
            });
            click2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.genelClick(position);
                }
            });
            return satirView;
        } catch (JSONException e) {
            // JSONException is the only checked failure here, and the row is still handed back so
            // the ListView always gets a view.
            return satirView;
        }

    }
    public void display(ImageView img,String url){
        // All four callbacks are empty, so nothing extra happens on start, failure, completion or
        // cancel; the library alone sets the ImageView.
        imageLoader.displayImage(url,img,options,new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    };

    /**
     * Adaptörün nesne sayısını döner.
     * ListView içinde içerik kendisine gönderilecekse ListView için kullanılır.
     */
    @Override
    public int getCount() {
        // Counts the same list object the superclass holds, so getCount and getItem always agree.
        return mVeriler.size();
    }

    /**
     * Adaptörün içindeki JSONObject'e pozisyon ile erişim sağlar.
     * ListView içinde pozisyon bazında nesneye ulaşmak için kullanılır.
     */
    @Nullable
    @Override
    public JSONObject getItem(int position) {
        // Delegates to ArrayAdapter, which indexes the list given to the constructor; an index
        // outside 0 to getCount()-1 throws.
        return super.getItem(position);
    }
}
