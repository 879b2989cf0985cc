/*
 * Renders notification entries as rows of adapter_view_bildirim_section, one JSONObject per row.
 * getView shows the text under icerik, picks a header icon from the numeric tur field, and shows
 * the confirm and delete buttons only for some types. Taps go back to BildirimlerActivity with the
 * row position: the confirm button calls onaylaClick, the delete button calls redClick, and the
 * sectionKalan area calls globalClick. getCount and getItem read the activity-supplied list
 * directly, and item ids are plain positions. The image loader and its cache options back display
 * for loading remote images.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavotec.dekundo.BildirimlerActivity;
import com.quavotec.dekundo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BildirimAdapter extends BaseAdapter {
    BildirimlerActivity globalAct;
    ArrayList<JSONObject> mVeriler;
    LayoutInflater mInflater;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public BildirimAdapter(BildirimlerActivity context,ArrayList<JSONObject> objects) {
        globalAct=context;

        mVeriler=objects;
        // The inflater is obtained once from the activity and reused for every row.
        mInflater =(LayoutInflater)globalAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader=ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }



    @Override
    public int getViewTypeCount() {
        // Every row uses one layout, so the ListView keeps a single recycle pool.
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            JSONObject veri = getItem(position);

            // A fresh row is inflated on each call and the passed convertView is replaced, so no
            // icon, visibility or listener carries over from an earlier item.
            convertView = mInflater.inflate(R.layout.adapter_view_bildirim_section, null);

            LinearLayout alt=(LinearLayout)convertView.findViewById(R.id.sectionKalan);
            CircleImageView bildirimResim = (CircleImageView) convertView.findViewById(R.id.oyunlar_KisiFoto);
            TextView aciklama = (TextView) convertView.findViewById(R.id.oyunlar_Text1);
            aciklama.setTypeface(globalAct.apps.getThin());
            ImageButton onaylaBTN=(ImageButton) convertView.findViewById(R.id.bildirim_OnaylaBTN);
            ImageButton silBTN = (ImageButton) convertView.findViewById(R.id.bildirim_SilBTN);

            // Position is final so each listener reports the row it was built for.
            onaylaBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.onaylaClick(position);
                }
            });

            silBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.redClick(position);
                }
            });

            alt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalAct.globalClick(position);
                }
            });

            // A missing icerik key throws here and skips everything below, returning a row that
            // shows the layout defaults.
            String text=veri.getString("icerik");
            aciklama.setText(text);

            // Both buttons start hidden and only tur 1, 2 and 5 reveal them, so any other or
            // unknown type shows text and icon only.
            onaylaBTN.setVisibility(View.INVISIBLE);
            silBTN.setVisibility(View.INVISIBLE);


            // Each branch reads tur again. Codes 8 and 7 share the system icon, 6 and 5 share the
            // arkadaslik icon, and a value outside 1 to 8 keeps the layout's default image.
            // Example: tur 2 shows the duello icon and only the confirm button, carrying the
            // duello image, while delete stays hidden.
            if(veri.getInt("tur") == 8 ) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_sistem);

            }else if(veri.getInt("tur") == 6) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_arkadaslik);

            }else if(veri.getInt("tur") == 1) {

                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_duello);
                // Type 1 sets the onayla and sil backgrounds and shows both buttons, so it is the
                // only type that restyles the delete button.
                onaylaBTN.setBackgroundResource(R.drawable.icon_bildirim_onayla);
                silBTN.setBackgroundResource(R.drawable.icon_bildirim_sil);
                onaylaBTN.setVisibility(View.VISIBLE);
                silBTN.setVisibility(View.VISIBLE);
            }else if(veri.getInt("tur") == 2) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_duello);
                onaylaBTN.setImageResource(R.drawable.icon_bildirim_duello);
                onaylaBTN.setVisibility(View.VISIBLE);
            } else if(veri.getInt("tur") == 3) {

                // oyunsonuc 1 selects the kazandi icon, 2 the kaybetti icon and any other value
                // the beraber icon; a missing oyunsonuc throws and the row keeps the layout's
                // default image.
                if(veri.getInt("oyunsonuc")==1) {
                    bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_kazandi);
                } else if(veri.getInt("oyunsonuc")==2) {
                    bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_kaybetti);
                } else {
                    bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_beraber);
                }

            }  else if(veri.getInt("tur") == 4) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_face);

            }else if(veri.getInt("tur") == 5) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_arkadaslik);
                // Type 5 shows both buttons with the drawables the layout defines, since no image
                // or background is set for them here.
                silBTN.setVisibility(View.VISIBLE);
                onaylaBTN.setVisibility(View.VISIBLE);

            }  else if(veri.getInt("tur") == 7) {
                bildirimResim.setImageResource(R.drawable.icon_bildirim_baslik_sistem);
            }
            return convertView;
        } catch (JSONException e) {
            return convertView;
        }
    }
    /**
     * Loads url into img through the shared loader with memory and disk caching; the listener
     * callbacks take no action.
     */
    public void display(ImageView img,String url){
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
        // Reads the list's current size, so after the activity changes that list it must notify
        // the adapter before the ListView reads positions again.
        return mVeriler.size();
    }

    /**
     * Adaptörün içindeki JSONObject'e pozisyon ile erişim sağlar.
     * ListView içinde pozisyon bazında nesneye ulaşmak için kullanılır.
     */
    @Override
    public JSONObject getItem(int position) {
        // Indexes the list directly; a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return mVeriler.get(position);
    }

    /**
     * Nesnenin ID'si olarak pozisyon değeri kullanılır.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
