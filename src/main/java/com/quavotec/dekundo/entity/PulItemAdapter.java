/*
 * Renders each JSONArray in mData as one list row: either a section header or a body of up to four
 * image-and-caption tiles, all from a single inflated layout. getView first reads "section" from
 * the array's first object, and a value of 1 shows the header. An empty array, or a first object
 * without that key, falls through to a tile pass that reads "pulsrc" and "pulisim" and sends taps
 * to clickItemPul. If that pass meets a missing key, it is run again with "src", "isim" and
 * clickItemItem, so one adapter serves two kinds of entries. Images go through display, using a
 * shared ImageLoader and caching options set once in the constructor.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavotec.dekundo.ProfilActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PulItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * One JSONArray per row; getCount and getView both index it by position.
     */
    private ArrayList<JSONArray> mData;
    /**
     * Read through getItem by row position, and its size also sets getViewTypeCount.
     */
    private ArrayList<String> mBaslik;
    private ArrayList<Integer> mSection;
    ProfilActivity globalAct;
    int sectionPos = 0;
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SEPARATOR = 1;

    public ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * The lists are kept by reference, so changes made to them later appear when the list view
     * next asks for rows.
     */
    public PulItemAdapter(ProfilActivity context, ArrayList<String> baslik, ArrayList<JSONArray> veri, ArrayList<Integer> sec) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        globalAct = context;
        mBaslik = baslik;
        mData = veri;
        mSection = sec;


        // The library requires this singleton to be initialised with a configuration before
        // display is first called.
        imageLoader = ImageLoader.getInstance();

        // Shared by every display call; loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * The view-type count follows the number of titles, and is at least one as a list view needs;
     * getItemViewType is not overridden, so every row reports type 0.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(mBaslik.size(), 1);
    }

    @Override
    public int getCount() {
        // The row count comes from mData alone, not from mBaslik.
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        // Returns a title rather than the row's JSONArray, looked up with the same position as
        // mData. mBaslik.get throws IndexOutOfBoundsException for a position past its end.
        return mBaslik.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new layout is inflated on every call and the recycled view is ignored, so each row
        // begins from layout defaults. Both parts are hidden at once and shown only by the branch
        // that gets through.
        final JSONArray veri = mData.get(position);
        view = mInflater.inflate(R.layout.adapter_view_pul_item_section, null);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.sectionHeaderView);
        LinearLayout kalan = (LinearLayout) view.findViewById(R.id.sectionKalan);
        l.setVisibility(View.GONE);
        kalan.setVisibility(View.GONE);
        try {
            // getJSONObject(0) throws on an empty array, and getInt throws when the first object
            // has no "section". Either case is routed to the tile pass. A first object whose
            // section is present but not 1 leaves both parts hidden.
            JSONObject v = veri.getJSONObject(0);
            if (v.getInt("section") == 1) {
                l.setVisibility(View.VISIBLE);
                TextView f = (TextView) view.findViewById(R.id.sectionHeader);
                // Headers get no click listener; in this adapter only the tile images react to
                // taps.
                f.setTypeface(globalAct.apps.getBold());
                f.setText(v.getString("name"));
            }
        } catch (JSONException e) {
            // First tile pass, for entries keyed "pulsrc" and "pulisim". A missing key anywhere
            // below throws e1, and the next handler redoes the pass with the other keys. That pass
            // sets the listeners, visibilities and texts again in the same order.
            try {
                kalan.setVisibility(View.VISIBLE);
                final JSONArray dizi = mData.get(position);

                LinearLayout ItemView1 = (LinearLayout) view.findViewById(R.id.profil_view1);
                LinearLayout ItemView2 = (LinearLayout) view.findViewById(R.id.profil_view2);
                LinearLayout ItemView3 = (LinearLayout) view.findViewById(R.id.profil_view3);
                LinearLayout ItemView4 = (LinearLayout) view.findViewById(R.id.profil_view4);
                ImageView ItemResim1 = (ImageView) view.findViewById(R.id.profil_ItemResim1);
                ImageView ItemResim2 = (ImageView) view.findViewById(R.id.profil_ItemResim2);
                ImageView ItemResim3 = (ImageView) view.findViewById(R.id.profil_ItemResim3);
                ImageView ItemResim4 = (ImageView) view.findViewById(R.id.profil_ItemResim4);
                TextView ItemYazi1 = (TextView) view.findViewById(R.id.profil_ItemYazi1);
                TextView ItemYazi2 = (TextView) view.findViewById(R.id.profil_ItemYazi2);
                TextView ItemYazi3 = (TextView) view.findViewById(R.id.profil_ItemYazi3);
                TextView ItemYazi4 = (TextView) view.findViewById(R.id.profil_ItemYazi4);

                // Each image reports its slot index, 0 to 3, together with the row position. The
                // pair names one object of this row's array, for example slot 2 of row 5 is
                // mData.get(5).getJSONObject(2).
                ItemResim1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalAct.clickItemPul(0, position);
                    }
                });

                ItemResim2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalAct.clickItemPul(1, position);
                    }
                });

                ItemResim3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalAct.clickItemPul(2, position);
                    }
                });

                ItemResim4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalAct.clickItemPul(3, position);
                    }
                });

                // The thin face is applied to all four captions before any is hidden, so a caption
                // shown later already has it.
                ItemYazi1.setTypeface(globalAct.apps.getThin());
                ItemYazi2.setTypeface(globalAct.apps.getThin());
                ItemYazi3.setTypeface(globalAct.apps.getThin());
                ItemYazi4.setTypeface(globalAct.apps.getThin());

                // All four slot containers start visible. The branches below turn unused slots
                // INVISIBLE rather than GONE, so they keep their space and the filled tiles stay
                // where they are.
                ItemView1.setVisibility(View.VISIBLE);
                ItemView2.setVisibility(View.VISIBLE);
                ItemView3.setVisibility(View.VISIBLE);
                ItemView4.setVisibility(View.VISIBLE);
                // Branches on the array length. Exactly 4 fills every tile, 0 hides everything,
                // and 1 to 3 fill that many leading tiles. For a length of 2, the tests 2 == 4, 2
                // < 1 and 2 < 2 are all false and 2 < 3 is true, so two tiles are filled. A length
                // above 4 matches no branch, which leaves all four slots visible with nothing
                // loaded and the layout's own caption text.
                if(dizi.length() == 4) {
                    JSONObject veri1 = dizi.getJSONObject(0);
                    JSONObject veri2 = dizi.getJSONObject(1);
                    JSONObject veri3 = dizi.getJSONObject(2);
                    JSONObject veri4 = dizi.getJSONObject(3);
                    display(ItemResim1, veri1.getString("pulsrc"));
                    display(ItemResim2, veri2.getString("pulsrc"));
                    display(ItemResim3, veri3.getString("pulsrc"));
                    display(ItemResim4, veri4.getString("pulsrc"));

                    ItemYazi1.setText(veri1.getString("pulisim"));
                    ItemYazi2.setText(veri2.getString("pulisim"));
                    ItemYazi3.setText(veri3.getString("pulisim"));
                    ItemYazi4.setText(veri4.getString("pulisim"));
                } else if(dizi.length() < 1) {
                    ItemResim1.setVisibility(View.GONE);
                    ItemResim2.setVisibility(View.GONE);
                    ItemResim3.setVisibility(View.GONE);
                    ItemResim4.setVisibility(View.GONE);
                    ItemYazi1.setVisibility(View.GONE);
                    ItemYazi2.setVisibility(View.GONE);
                    ItemYazi3.setVisibility(View.GONE);
                    ItemYazi4.setVisibility(View.GONE);
                    ItemView1.setVisibility(View.INVISIBLE);
                    ItemView2.setVisibility(View.INVISIBLE);
                    ItemView3.setVisibility(View.INVISIBLE);
                    ItemView4.setVisibility(View.INVISIBLE);
                } else if(dizi.length() < 2) {
                    JSONObject veri1 = dizi.getJSONObject(0);
                    display(ItemResim1, veri1.getString("pulsrc"));
                    // In each unused slot the image and caption are GONE and the slot itself
                    // INVISIBLE, so nothing shows there and its image cannot be tapped.
                    ItemResim2.setVisibility(View.GONE);
                    ItemResim3.setVisibility(View.GONE);
                    ItemResim4.setVisibility(View.GONE);

                    ItemYazi1.setText(veri1.getString("pulisim"));
                    ItemYazi2.setVisibility(View.GONE);
                    ItemYazi3.setVisibility(View.GONE);
                    ItemYazi4.setVisibility(View.GONE);
                    ItemView2.setVisibility(View.INVISIBLE);
                    ItemView3.setVisibility(View.INVISIBLE);
                    ItemView4.setVisibility(View.INVISIBLE);
                } else if(dizi.length() < 3) {
                    JSONObject veri1 = dizi.getJSONObject(0);
                    JSONObject veri2 = dizi.getJSONObject(1);
                    display(ItemResim1, veri1.getString("pulsrc"));
                    display(ItemResim2, veri2.getString("pulsrc"));
                    ItemResim3.setVisibility(View.GONE);
                    ItemResim4.setVisibility(View.GONE);

                    ItemView3.setVisibility(View.INVISIBLE);
                    ItemView4.setVisibility(View.INVISIBLE);

                    ItemYazi1.setText(veri1.getString("pulisim"));
                    ItemYazi2.setText(veri2.getString("pulisim"));
                    ItemYazi3.setVisibility(View.GONE);
                    ItemYazi4.setVisibility(View.GONE);
                } else if(dizi.length() < 4) {
                    JSONObject veri1 = dizi.getJSONObject(0);
                    JSONObject veri2 = dizi.getJSONObject(1);
                    JSONObject veri3 = dizi.getJSONObject(2);
                    display(ItemResim1, veri1.getString("pulsrc"));
                    display(ItemResim2, veri2.getString("pulsrc"));
                    display(ItemResim3, veri3.getString("pulsrc"));
                    ItemResim4.setVisibility(View.GONE);

                    ItemView4.setVisibility(View.INVISIBLE);

                    ItemYazi1.setText(veri1.getString("pulisim"));
                    ItemYazi2.setText(veri2.getString("pulisim"));
                    ItemYazi3.setText(veri3.getString("pulisim"));
                    ItemYazi4.setVisibility(View.GONE);
                }

                sectionPos++;
            } catch (JSONException e1) {
                // Second pass with the "src" and "isim" keys, and taps now go to clickItemItem.
                // Images already loaded into a view by the first pass are replaced only where
                // display is called again. If this pass also throws, the error is dropped and the
                // body stays visible in whatever state the failing read left it.
                try {
                    kalan.setVisibility(View.VISIBLE);
                    final JSONArray dizi = mData.get(position);

                    LinearLayout ItemView1 = (LinearLayout) view.findViewById(R.id.profil_view1);
                    LinearLayout ItemView2 = (LinearLayout) view.findViewById(R.id.profil_view2);
                    LinearLayout ItemView3 = (LinearLayout) view.findViewById(R.id.profil_view3);
                    LinearLayout ItemView4 = (LinearLayout) view.findViewById(R.id.profil_view4);
                    ImageView ItemResim1 = (ImageView) view.findViewById(R.id.profil_ItemResim1);
                    ImageView ItemResim2 = (ImageView) view.findViewById(R.id.profil_ItemResim2);
                    ImageView ItemResim3 = (ImageView) view.findViewById(R.id.profil_ItemResim3);
                    ImageView ItemResim4 = (ImageView) view.findViewById(R.id.profil_ItemResim4);
                    TextView ItemYazi1 = (TextView) view.findViewById(R.id.profil_ItemYazi1);
                    TextView ItemYazi2 = (TextView) view.findViewById(R.id.profil_ItemYazi2);
                    TextView ItemYazi3 = (TextView) view.findViewById(R.id.profil_ItemYazi3);
                    TextView ItemYazi4 = (TextView) view.findViewById(R.id.profil_ItemYazi4);

                    ItemResim1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same slot index and row position as in the first pass, but sent to
                            // clickItemItem.
                            globalAct.clickItemItem(0, position);
                        }
                    });

                    ItemResim2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalAct.clickItemItem(1, position);
                        }
                    });

                    ItemResim3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalAct.clickItemItem(2, position);
                        }
                    });

                    ItemResim4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalAct.clickItemItem(3, position);
                        }
                    });

                    ItemYazi1.setTypeface(globalAct.apps.getThin());
                    ItemYazi2.setTypeface(globalAct.apps.getThin());
                    ItemYazi3.setTypeface(globalAct.apps.getThin());
                    ItemYazi4.setTypeface(globalAct.apps.getThin());

                    // Containers are made visible again because a half-finished first pass may
                    // have left some of them INVISIBLE.
                    ItemView1.setVisibility(View.VISIBLE);
                    ItemView2.setVisibility(View.VISIBLE);
                    ItemView3.setVisibility(View.VISIBLE);
                    ItemView4.setVisibility(View.VISIBLE);
                    // Same length branching as the first pass: "src" feeds each image and "isim"
                    // each caption, and a length above 4 again matches no branch.
                    if(dizi.length() == 4) {
                        JSONObject veri1 = dizi.getJSONObject(0);
                        JSONObject veri2 = dizi.getJSONObject(1);
                        JSONObject veri3 = dizi.getJSONObject(2);
                        JSONObject veri4 = dizi.getJSONObject(3);
                        display(ItemResim1, veri1.getString("src"));
                        display(ItemResim2, veri2.getString("src"));
                        display(ItemResim3, veri3.getString("src"));
                        display(ItemResim4, veri4.getString("src"));

                        ItemYazi1.setText(veri1.getString("isim"));
                        ItemYazi2.setText(veri2.getString("isim"));
                        ItemYazi3.setText(veri3.getString("isim"));
                        ItemYazi4.setText(veri4.getString("isim"));
                    } else if(dizi.length() < 1) {
                        ItemResim1.setVisibility(View.GONE);
                        ItemResim2.setVisibility(View.GONE);
                        ItemResim3.setVisibility(View.GONE);
                        ItemResim4.setVisibility(View.GONE);
                        ItemYazi1.setVisibility(View.GONE);
                        ItemYazi2.setVisibility(View.GONE);
                        ItemYazi3.setVisibility(View.GONE);
                        ItemYazi4.setVisibility(View.GONE);
                        ItemView1.setVisibility(View.INVISIBLE);
                        ItemView2.setVisibility(View.INVISIBLE);
                        ItemView3.setVisibility(View.INVISIBLE);
                        ItemView4.setVisibility(View.INVISIBLE);
                    } else if(dizi.length() < 2) {
                        JSONObject veri1 = dizi.getJSONObject(0);
                        display(ItemResim1, veri1.getString("src"));
                        ItemResim2.setVisibility(View.GONE);
                        ItemResim3.setVisibility(View.GONE);
                        ItemResim4.setVisibility(View.GONE);

                        ItemYazi1.setText(veri1.getString("isim"));
                        ItemYazi2.setVisibility(View.GONE);
                        ItemYazi3.setVisibility(View.GONE);
                        ItemYazi4.setVisibility(View.GONE);
                        ItemView2.setVisibility(View.INVISIBLE);
                        ItemView3.setVisibility(View.INVISIBLE);
                        ItemView4.setVisibility(View.INVISIBLE);
                    } else if(dizi.length() < 3) {
                        JSONObject veri1 = dizi.getJSONObject(0);
                        JSONObject veri2 = dizi.getJSONObject(1);
                        display(ItemResim1, veri1.getString("src"));
                        display(ItemResim2, veri2.getString("src"));
                        ItemResim3.setVisibility(View.GONE);
                        ItemResim4.setVisibility(View.GONE);

                        ItemView3.setVisibility(View.INVISIBLE);
                        ItemView4.setVisibility(View.INVISIBLE);

                        ItemYazi1.setText(veri1.getString("isim"));
                        ItemYazi2.setText(veri2.getString("isim"));
                        ItemYazi3.setVisibility(View.GONE);
                        ItemYazi4.setVisibility(View.GONE);
                    } else if(dizi.length() < 4) {
                        JSONObject veri1 = dizi.getJSONObject(0);
                        JSONObject veri2 = dizi.getJSONObject(1);
                        JSONObject veri3 = dizi.getJSONObject(2);
                        display(ItemResim1, veri1.getString("src"));
                        display(ItemResim2, veri2.getString("src"));
                        display(ItemResim3, veri3.getString("src"));
                        ItemResim4.setVisibility(View.GONE);

                        ItemView4.setVisibility(View.INVISIBLE);

                        ItemYazi1.setText(veri1.getString("isim"));
                        ItemYazi2.setText(veri2.getString("isim"));
                        ItemYazi3.setText(veri3.getString("isim"));
                        ItemYazi4.setVisibility(View.GONE);
                    }

                    sectionPos++;
                } catch (JSONException err) {}
            }
        }

        return view;
    }
    /**
     * Starts an asynchronous load of url into img with the shared caching options. The listener's
     * callbacks are all empty, so neither success nor failure changes the row.
     */
    public void display(ImageView img, String url) {
        imageLoader.displayImage(url, img, options, new ImageLoadingListener() {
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
    }
}
