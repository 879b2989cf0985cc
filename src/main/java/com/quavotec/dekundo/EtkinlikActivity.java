/*
 * Runs one timed quiz event: it fetches the event's question list, then for each question loads
 * its options and audio, starts a ten-second countdown and waits for a tap or a timeout. onCreate
 * builds the views and requests the question list, baslat loads the question at aktifSoru, the
 * list's item listener scores a tap, and OrgeCounter scores a timeout. Both paths submit a result,
 * stop the timer and reveal sonrakiView. The next button then advances aktifSoru and calls baslat
 * again. After the last question's result is accepted, the activity opens EtkinliklerActivity.
 * aktifSoru, soruSure, cevaplar and aktifSoruBilgi are shared by all of these callbacks.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.EtkinlikAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtkinlikActivity extends MenuActivity {

    Context ctx;
    public DekundoApp apps;
    KProgressHUD hud;
    String Id;

	/**
	 * One button per question slot, in question order, so soruBtns.get(aktifSoru) is the marker
	 * for the current question.
	 */
	ArrayList<Button> soruBtns;
	/**
	 * aktifSoru is the zero-based index into sorular. soruSure is the remaining seconds for the
	 * current question: it is reset to 10 on each start and decremented by the timer.
	 */
	int aktifSoru, soruSure;
	
	/**
	 * Question stubs from etkinlik.php, each carrying the soruid and tur that baslat sends to
	 * soru.php.
	 */
	ArrayList<JSONObject> sorular;
	/**
	 * Options of the current question; this same list instance backs mAdapter, so it is cleared
	 * and refilled rather than replaced.
	 */
	ArrayList<JSONObject> cevaplar;

	/**
	 * The soru.php response for the current question; its "cevap" value is compared with the
	 * tapped option's "Id".
	 */
	public JSONObject aktifSoruBilgi;
	
	TextView zamanSayac;
	AnimationDrawable yukleniyor;

    public ArrayList<LinearLayout> siks;
    public LinearLayout dogruSik;
	
	MediaPlayer mPlayer, dogruYanlis;
	
	int soruSayisi;

	ListView cevapListem;
	LinearLayout sonrakiView;	

	EtkinlikAdapter mAdapter;

	KProgressHUD hudDogru;
	KProgressHUD hudYanlis;

	/**
	 * Countdown for the current question, recreated by each baslat call and cancelled on answer,
	 * on timeout and in onDestroy.
	 */
	OrgeCounter sayac;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_etkinlik);

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,new SampleListFragment()).commit();
        
        ctx = this;
        apps = (DekundoApp) getApplicationContext();

		// A user ID of "0" sends the user to MainActivity, and the return keeps the rest of the
		// setup from running.
		if(apps.getUserID().equals("0")) {
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
			return;
		}
		
		ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
		menuAcKapa.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

				// Hands the current loading animation and question player to the shared
				// application object before the sliding menu is toggled.
				apps.setYukleniyor(yukleniyor);
				apps.setmPlayer(mPlayer);

		    	getSlidingMenu().toggle(true);
		    	
		    }
		});

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);

            }
        });
        apps.BildirimGuncelle(this,bildirimBTN);
		
		
		// Relaxing the thread policy lets blocking network work, such as MediaPlayer.prepare on a
		// remote URL in baslat, run on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		

		// With no connected, available network the activity closes. The else branch below is then
		// skipped, so no fields are initialised.
		if(!isOnline()) {
			
			Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
			finish();

		}
		else {
	        
	        Id = getIntent().getStringExtra("Id");

            TextView etkinlikAdi2 = (TextView) findViewById(R.id.etkinlik_Adi2);
			TextView etkinlikAdi = (TextView) findViewById(R.id.etkinlik_Adi);

			etkinlikAdi2.setTypeface(apps.getBold());
			etkinlikAdi.setTypeface(apps.getThin());

            
            Button soru1But = (Button) findViewById(R.id.etkinlik_SoruBTN1);
            Button soru2But = (Button) findViewById(R.id.etkinlik_SoruBTN2);
            Button soru3But = (Button) findViewById(R.id.etkinlik_SoruBTN3);
            Button soru4But = (Button) findViewById(R.id.etkinlik_SoruBTN4);
            Button soru5But = (Button) findViewById(R.id.duello_SoruKendi1);
			Button soru6But = (Button) findViewById(R.id.etkinlik_SoruBTN6);
            Button soru7But = (Button) findViewById(R.id.etkinlik_SoruBTN7);
            Button soru8But = (Button) findViewById(R.id.etkinlik_SoruBTN8);
            Button soru9But = (Button) findViewById(R.id.etkinlik_SoruBTN9);
            Button soru10But = (Button) findViewById(R.id.etkinlik_SoruBTN10);

			soru1But.setTypeface(apps.getBold());
			soru2But.setTypeface(apps.getBold());
			soru3But.setTypeface(apps.getBold());
			soru4But.setTypeface(apps.getBold());
			soru5But.setTypeface(apps.getBold());
			soru6But.setTypeface(apps.getBold());
			soru7But.setTypeface(apps.getBold());
			soru8But.setTypeface(apps.getBold());
			soru9But.setTypeface(apps.getBold());
			soru10But.setTypeface(apps.getBold());

            sorular = new ArrayList<JSONObject>();
            cevaplar = new ArrayList<JSONObject>();
            soruBtns = new ArrayList<Button>();
            
            soruBtns.add(soru1But);
            soruBtns.add(soru2But);
            soruBtns.add(soru3But);
            soruBtns.add(soru4But);
            soruBtns.add(soru5But);
            soruBtns.add(soru6But);
            soruBtns.add(soru7But);
            soruBtns.add(soru8But);
            soruBtns.add(soru9But);
            soruBtns.add(soru10But);
            
            zamanSayac = (TextView) findViewById(R.id.duello_YukleniyorSayac);
            
            ImageView rocketImage = (ImageView) findViewById(R.id.duello_YukleniyorView);
            rocketImage.setBackgroundResource(R.drawable.animasyon_yapi);
            yukleniyor = (AnimationDrawable) rocketImage.getBackground();          
            
            siks = new ArrayList<LinearLayout>();
            aktifSoru = 0;
            soruSure = 10;
            
            cevapListem = (ListView) findViewById(R.id.duello_cevapList);
            mAdapter = new EtkinlikAdapter(this, cevaplar);
            cevapListem.setAdapter(mAdapter);
            
            sonrakiView = (LinearLayout) findViewById(R.id.duello_SiradakiView);
            
            Button sonrakiBTN = (Button) findViewById(R.id.duello_SonrakiBTN);
            sonrakiBTN.setOnClickListener(new View.OnClickListener() {
        	    public void onClick(View v) {

                    // On the last question the button does nothing; leaving the event is handled
                    // by the answer-submission callbacks instead.
                    if (aktifSoru == soruSayisi - 1) {
                        return;
                    }
                    // Hiding sonrakiView re-enables option taps, because the item listener only
                    // scores while this view is hidden.
                    sonrakiView.setVisibility(LinearLayout.INVISIBLE);
                    aktifSoru++;
                	baslat();
        	    	
        	    }
        	});

			hud = KProgressHUD.create(ctx)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.show();

	        
	        // Etkinlik sorularını çekiyoruz.
	        AsyncHttpClient gonderici = new AsyncHttpClient();
	        RequestParams param = new RequestParams();

	        param.add("mid", apps.getUserID());
	        param.add("dil", apps.getUserLang());
	        param.add("id", Id);

	        gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik.php",param, new BeklemeliCevap() {
	            @Override
	            public void hata() {
	                apps.hataGoster(hud);
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONObject  response) {
	          		
					try {
						// soruSayisi is taken from the server array. The rest of the flow uses it
						// to decide which question is the last, at index soruSayisi - 1.
						JSONArray tmp = response.getJSONArray("sorular");
						soruSayisi = tmp.length();
						etkinlikAdi2.setText(response.getString("eisim"));
						
						for(int i=0; i<soruSayisi; i++) {
							
							sorular.add(tmp.getJSONObject(i));
							
						}
						
						// The first question is started before the spinner is dismissed; any later
						// question is started only by the next button.
						baslat();
						hud.dismiss();
					} catch (JSONException e) {
						apps.hataGoster(hud);
					}

	              }

	          });
	        
	        

			cevapListem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Only one answer is scored per question: once a tap or a timeout makes
					// sonrakiView visible, further taps are ignored until the next question
					// starts.
					if(sonrakiView.getVisibility() == LinearLayout.GONE ||
							sonrakiView.getVisibility() == LinearLayout.INVISIBLE) {
						
						int dogruMu = 0;
						
						try {

                            // kacSn is the number of seconds used and puan the score for a correct
                            // answer, which works out to soruSure + 10. For example, with 7
                            // seconds left, kacSn = 3 and puan = 17.
                            int kacSn = 10-soruSure;

                            // The cevap code sent to the server is 1 for a correct answer and 2
                            // otherwise.
                            int cevapS = 2;

                            int puan = (10-kacSn)+10;

							JSONObject cevap = cevaplar.get(position);
							Button btn = soruBtns.get(aktifSoru);

							// The answer is correct when the tapped option's "Id" equals the
							// question's "cevap" field from soru.php.
							if(cevap.getInt("Id") == aktifSoruBilgi.getInt("cevap")) {

                                dogruMu = 1;
                                cevapS = 1;

                                ImageView imageView = new ImageView(ctx);
                                imageView.setBackgroundResource(R.drawable.icon_bildirim_onayla);
                                hudDogru = KProgressHUD.create(ctx)
                                        .setCustomView(imageView)
                                        .setLabel(getResources().getString(R.string.dogru_cevap))
                                        .show();

                                // The correct-answer banner dismisses itself after one second.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        hudDogru.dismiss();
                                    }
                                }, 1000);
								
								btn.setBackgroundResource(R.drawable.icon_duello_dogru);
								btn.setText(""+puan);
								
							}
							else {

                                ImageView imageView = new ImageView(ctx);
                                imageView.setBackgroundResource(R.drawable.icon_bildirim_sil);
                                hudYanlis = KProgressHUD.create(ctx)
                                        .setCustomView(imageView)
                                        .setLabel(getResources().getString(R.string.yanlis_cevap))
                                        .show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        hudYanlis.dismiss();
                                    }
                                }, 1000);

                                // A wrong answer always scores 2, whatever the time taken, and the
                                // button shows no score text.
                                cevapS = 2;
                                puan = 2;
								
								btn.setBackgroundResource(R.drawable.icon_duello_yanlis);
								
							}

                            // The question audio is stopped as soon as an answer is scored.
                            if(mPlayer.isPlaying()) {
                                mPlayer.stop();
                            }

                            LinearLayout bg = siks.get(position);

                            final AnimationDrawable drawable = new AnimationDrawable();
                            final AnimationDrawable drawableDogru = new AnimationDrawable();

                            Handler handler = new Handler();
                            Handler handlerDogru = new Handler();

                            // A wrong answer flashes the tapped option red and, separately,
                            // flashes dogruSik green to show the right one. A correct answer only
                            // flashes the tapped option green.
                            if(dogruMu == 0) {

                                bg.setBackgroundColor(Color.RED);
                                // The previous effect player is released before a new one is
                                // created, so at most one is held at a time.
                                if (dogruYanlis != null) {
                                    dogruYanlis.release();
                                }
                                dogruYanlis = MediaPlayer.create(ctx, R.raw.yanlis);
                                dogruYanlis.start();

                                // Each flash alternates the normal option background and the
                                // highlight colour every 400 ms and loops until the view's
                                // background is replaced.
                                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawable.addFrame(new ColorDrawable(Color.RED), 400);
                                drawable.setOneShot(false);

                                drawableDogru.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawableDogru.addFrame(new ColorDrawable(Color.GREEN), 400);
                                drawableDogru.setOneShot(false);

                                dogruSik.setBackgroundDrawable(drawableDogru);

                                handlerDogru.postDelayed(new Runnable() {
                                    public void run() {
                                        drawableDogru.start();
                                    }
                                }, 100);

                            } else {

                                bg.setBackgroundColor(Color.GREEN);
                                if (dogruYanlis != null) {
                                    dogruYanlis.release();
                                }
                                dogruYanlis = MediaPlayer.create(ctx, R.raw.dogru);
                                dogruYanlis.start();

                                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawable.addFrame(new ColorDrawable(Color.GREEN), 400);
                                drawable.setOneShot(false);

                            }

                            bg.setBackgroundDrawable(drawable);
                            // The flash animations are started from a 100 ms delayed post instead
                            // of directly after the drawable is set.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    drawable.start();
                                }
                            }, 100);

                            sonrakiView.setVisibility(LinearLayout.VISIBLE);

							// Resetting soruSure and cancelling the timer keeps
							// OrgeCounter.onFinish from also scoring this question as a timeout.
							soruSure = 10;
                            sayac.cancel();
                            yukleniyor.stop();

                            AsyncHttpClient gonderici = new AsyncHttpClient();
                            RequestParams param = new RequestParams();

                            param.add("mid", apps.getUserID());
                            param.add("dil", apps.getUserLang());
                            param.add("eid", Id);
                            param.add("cevap", ""+cevapS);
                            param.add("puan", ""+puan);
                            param.add("cevapsn", ""+kacSn);

                            // Submits the result for this event: cevap 1 or 2, the score, and the
                            // seconds used.
                            gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik-cevap.php",param, new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, final JSONObject  response) {

                                    // Only the last question's accepted result ends the event; for
                                    // earlier questions the user moves on with the next button.
                                    if(aktifSoru==soruSayisi-1) {

                                        sayac.cancel();
                                        yukleniyor.stop();
                                        if (mPlayer.isPlaying()) {
                                            mPlayer.stop();
                                        }

                                        Toast.makeText(ctx, getResources().getString(R.string.etkinlik_kaydi), Toast.LENGTH_LONG).show();

                                        Intent i = new Intent(ctx,EtkinliklerActivity.class);
                                        startActivity(i);

                                    }

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, final JSONArray  response) {

                                }

                            });
							
						} catch (JSONException e) {
						}
						
					}
					
				}
			});

		}

    }
	
	/**
	 * Starts the question at aktifSoru. It requests that question's details, refreshes the
	 * options, plays its audio and starts the countdown. Expects aktifSoru to be a valid index
	 * into sorular.
	 */
	public void baslat() {
		
		JSONObject soru = sorular.get(aktifSoru);
		soruSure = 10;

		// Marks the current question's slot as active before its details arrive.
		soruBtns.get(aktifSoru).setBackgroundResource(R.drawable.icon_duello_aktif);

		try {
			
			AsyncHttpClient gonderici = new AsyncHttpClient();
	        RequestParams param = new RequestParams();

	        param.add("mid", apps.getUserID());
	        param.add("dil", apps.getUserLang());
	        param.add("id", soru.getString("soruid"));
	        param.add("tur", soru.getString("tur"));

	        gonderici.get(CommonUtilities.SERVER_URL + "/soru.php",param, new JsonHttpResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONObject  response) {
	          		
	          		try {
						
	          			aktifSoruBilgi = response;
	          			// The options are replaced in place so that mAdapter, which holds this
	          			// list, sees the new options on notifyDataSetChanged.
	          			cevaplar.clear();
	          			
	          			JSONArray tmp = response.getJSONArray("secenekler");
	          			for(int i=0; i<tmp.length(); i++) {
	          				
	          				cevaplar.add(tmp.getJSONObject(i));
	          				
	          			}
	          			
	          			// The question's audio URL. The player is prepared synchronously, so
	          			// playback starts only after the source is ready.
	          			String mp3Url = aktifSoruBilgi.getString("src");

	        			
	        			try {
	        				
	        				mPlayer = new MediaPlayer();
	        				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        				mPlayer.setDataSource(mp3Url);
	        				mPlayer.prepare();
	        				mPlayer.start();
	        			
	        			} catch (IOException e) {
						}

	        			yukleniyor.start();
	        			
		          		// The countdown lasts soruSure seconds, 10000 ms after the reset above,
		          		// and ticks once per second.
		          		sayac = new OrgeCounter((soruSure*1000), 1000);
		        		sayac.start();
	          			
	          			mAdapter.notifyDataSetChanged();
	          			
					} catch (JSONException e) {
						apps.hataGoster(hud);
					}
					
	              }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONArray  response) {

	            }

	          });
			
		} catch (JSONException e) {
		}
	}   
    
	/**
	 * Per-question countdown. Each tick shows the remaining seconds, and finishing scores the
	 * question as unanswered.
	 */
	class OrgeCounter extends CountDownTimer {
	      
		public OrgeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

	    @Override
	      	public void onTick(long millisUntilFinished) {
	    	
	    	// Each tick lowers soruSure by one and displays it, so a tap later reads the remaining
	    	// time from this field.
	    	soruSure--;
        	zamanSayac.setText(""+soruSure);
	    	
	      }
	
	      @Override
	      public void onFinish() {
				
			// A timeout is submitted like a wrong answer: cevap 2 and puan 2, with 0 seconds
			// recorded.
			int cevapS = 2;			
			int kacSn = 0;

             int puan = 2;
				
			Button btn = soruBtns.get(aktifSoru);
			btn.setBackgroundResource(R.drawable.icon_duello_yanlis);
			
			// Puanımızı gönderiyoruz.
	        AsyncHttpClient gonderici = new AsyncHttpClient();
	        RequestParams param = new RequestParams();

	        param.add("mid", apps.getUserID());
	        param.add("dil", apps.getUserLang());
	        param.add("eid", Id);
	        param.add("cevap", ""+cevapS);
	        param.add("puan", ""+puan);
	        param.add("cevapsn", ""+kacSn);

	        gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik-cevap.php",param, new JsonHttpResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONObject  response) {

                    // As with a tapped answer, only the last question's accepted timeout opens the
                    // event list.
                    if(aktifSoru==soruSayisi-1) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        Toast.makeText(ctx, getResources().getString(R.string.etkinlik_kaydi), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(ctx,EtkinliklerActivity.class);
                        startActivity(i);
                    }
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONArray  response) {

	            }

	          });

            // sonrakiView is made visible after the timeout is submitted, which blocks option taps
            // until the next button is pressed.
            soruSure = 10;
            sayac.cancel();
            yukleniyor.stop();

            // Sonraki soruya geçiş, sonraki butonunda yapılıyor.
            sonrakiView.setVisibility(LinearLayout.VISIBLE);
        	
	      }
	}
    
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is checked for null because onCreate can return or finish before any of them
        // is created.
        if (sayac != null) {
            sayac.cancel();
        }
        if (yukleniyor != null) {
            yukleniyor.stop();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Reports true only when an active network exists that is both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null || !i.isConnected() || !i.isAvailable()) {
            return false;
        }
        return true;
    }
	
}
