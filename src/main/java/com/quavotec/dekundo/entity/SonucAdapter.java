/*
 * Builds the rows of a results list from a list of JSON objects held by a SonucActivity. Each row
 * except the last shows one entry's own and opponent scores with a success, failure or waiting
 * colour and icon. The last row shows the overall totals and bonuses read from the activity's
 * oyunGenel rather than from its list element. The activity fields oyunGenel, benKimPuan,
 * rakipKimPuan, benKimSonuc, rakipKimSonuc and apps must be set before the list is drawn. Which
 * layout side counts as "own" is swapped by the "kim" value, so one pair of layouts serves both
 * players.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotec.dekundo.R;
import com.quavotec.dekundo.SonucActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SonucAdapter extends BaseAdapter {

	/**
	 * The list passed to the constructor is stored as given; the summary row is placed at its last
	 * index, so the list must hold at least one element beyond the entry rows.
	 */
	ArrayList<JSONObject> mVeriler;
	LayoutInflater mInflater;
	/**
	 * globalAct supplies game state and the bold typeface; globalCtx is used only to resolve
	 * colour resources.
	 */
	SonucActivity globalAct;
	Context globalCtx;

	public SonucAdapter(SonucActivity context, Context ctx,
			ArrayList<JSONObject> objects) {
		this.globalAct = context;
		this.mVeriler = objects;
		this.globalCtx = ctx;
		mInflater = (LayoutInflater) globalAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A single view type is reported, and getView inflates a new row on every call instead of
	 * reusing convertView.
	 */
	public int getViewTypeCount() {
		return 1;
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
		// The id is the list index, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any JSONException from a missing or mistyped key stops binding silently; the row is
		// returned filled only up to that point.
		try {
			JSONObject veri = getItem(position);
			// The last row shows the overall scores and bonuses
			if (position == mVeriler.size() - 1) {
				convertView = mInflater.inflate(
						R.layout.adapter_view_sonuc_puan_section, null);

				TextView kendiGenelPuanInside, rakipGenelPuanInside, kendiPuanBonusInside, rakipPuanBonusInside;
				
				LinearLayout kendiPuanBonus, rakipPuanBonus;
				
				// The kendi* variables point at the Kendi views when kim is "mid" and at the Rakip
				// views otherwise, so the code below writes own and opponent values without
				// checking kim again.
				if (globalAct.oyunGenel.getString("kim").equals("mid")) {
					kendiGenelPuanInside = (TextView) convertView
							.findViewById(R.id.sonuc_KendiPuanText);
					rakipGenelPuanInside = (TextView) convertView
							.findViewById(R.id.sonuc_RakipPuanText);
					kendiPuanBonusInside = (TextView) convertView
							.findViewById(R.id.sonuc_KendiBonusText);
					rakipPuanBonusInside = (TextView) convertView
							.findViewById(R.id.sonuc_RakipBonusText);
					kendiPuanBonus = (LinearLayout) convertView
							.findViewById(R.id.sonuc_KendiBonusView);
					rakipPuanBonus = (LinearLayout) convertView
							.findViewById(R.id.sonuc_RakipBonusView);
				} else {
					kendiGenelPuanInside = (TextView) convertView
							.findViewById(R.id.sonuc_RakipPuanText);
					rakipGenelPuanInside = (TextView) convertView
							.findViewById(R.id.sonuc_KendiPuanText);
					kendiPuanBonusInside = (TextView) convertView
							.findViewById(R.id.sonuc_RakipBonusText);
					rakipPuanBonusInside = (TextView) convertView
							.findViewById(R.id.sonuc_KendiBonusText);
					kendiPuanBonus = (LinearLayout) convertView
							.findViewById(R.id.sonuc_RakipBonusView);
					rakipPuanBonus = (LinearLayout) convertView
							.findViewById(R.id.sonuc_KendiBonusView);
				}

				TextView sonuc_KendiGenel = (TextView) convertView
						.findViewById(R.id.textView22);
				TextView sonuc_RakipGenel = (TextView) convertView
						.findViewById(R.id.textView23);
				TextView sonuc_KendiBonus = (TextView) convertView
						.findViewById(R.id.textView24);
				TextView sonuc_RakipBonus = (TextView) convertView
						.findViewById(R.id.textView25);

				sonuc_KendiGenel.setTypeface(globalAct.apps.getBold());
				sonuc_RakipGenel.setTypeface(globalAct.apps.getBold());
				sonuc_KendiBonus.setTypeface(globalAct.apps.getBold());
				sonuc_RakipBonus.setTypeface(globalAct.apps.getBold());

				kendiGenelPuanInside.setTypeface(globalAct.apps.getBold());
				rakipGenelPuanInside.setTypeface(globalAct.apps.getBold());
				kendiPuanBonusInside.setTypeface(globalAct.apps.getBold());
				rakipPuanBonusInside.setTypeface(globalAct.apps.getBold());

				// Both bonus boxes start hidden and are shown below only for the side that earns a
				// bonus.
				kendiPuanBonus.setVisibility(View.INVISIBLE);
				rakipPuanBonus.setVisibility(View.INVISIBLE);

				// The own total is written even in the first round, while the opponent total waits
				// for the round check below.
				kendiGenelPuanInside.setText(globalAct.oyunGenel.getString(globalAct.benKimPuan));

				LinearLayout kendiGenel = (LinearLayout) convertView
						.findViewById(R.id.sonuc_RakipGenel1);
				LinearLayout rakipGenel = (LinearLayout) convertView
						.findViewById(R.id.sonuc_RakipGenel2);

				// The opponent containers stay hidden while tur is 1 or less.
				kendiGenel.setVisibility(View.INVISIBLE);
				rakipGenel.setVisibility(View.INVISIBLE);

				if (globalAct.oyunGenel.getInt("tur") > 1) {

					kendiGenel.setVisibility(View.VISIBLE);
					rakipGenel.setVisibility(View.VISIBLE);
					
					// The bonus is 30, or 15 for each side on "beraberlik", where both boxes are
					// shown; bm and br are always equal, so only visibility tells the sides apart.
					int bm, br;
					bm = br = 30;
					if (globalAct.oyunGenel.getString("kazanank").equals(
							"beraberlik")) {
						bm = br = 15;
						kendiPuanBonus.setVisibility(View.VISIBLE);
						rakipPuanBonus.setVisibility(View.VISIBLE);
					}
					// Both branches compare kazanank with "mid" and "rakip" as given, so kazanank
					// "mid" always reveals the sonuc_KendiBonusView box; for example with kim "x"
					// that box is rakipPuanBonus here.
					if (globalAct.oyunGenel.getString("kim").equals("mid")) {
						if (globalAct.oyunGenel.getString("kazanank").equals(
								"mid"))
							kendiPuanBonus.setVisibility(View.VISIBLE);
						if (globalAct.oyunGenel.getString("kazanank").equals(
								"rakip"))
							rakipPuanBonus.setVisibility(View.VISIBLE);
					} else {
						if (globalAct.oyunGenel.getString("kazanank").equals(
								"mid"))
							rakipPuanBonus.setVisibility(View.VISIBLE);
						if (globalAct.oyunGenel.getString("kazanank").equals(
								"rakip"))
							kendiPuanBonus.setVisibility(View.VISIBLE);
					}
					

					// The own total is written again with the same value it got above.
					rakipGenelPuanInside.setText(globalAct.oyunGenel.getString(globalAct.rakipKimPuan));
					kendiGenelPuanInside.setText(globalAct.oyunGenel.getString(globalAct.benKimPuan));

					kendiPuanBonusInside.setText(bm + "");
					rakipPuanBonusInside.setText(br + "");

				}

			} else {
				// An entry row for any position other than the last.
				convertView = mInflater.inflate(
						R.layout.adapter_view_sonuc_section, null);

				LinearLayout sonuc_RakipDurumView, sonuc_KendiDurumView;
				TextView sonuc_KendiDurumPuan, sonuc_RakipDurumPuan;
				ImageView sonuc_KendiDurumImage, sonuc_RakipDurumImage;

				// Same side swap as in the summary row, applied to the entry layout.
				if (globalAct.oyunGenel.getString("kim").equals("mid")) {
					sonuc_KendiDurumView = (LinearLayout) convertView
							.findViewById(R.id.sonuc_KendiDurumView);
					sonuc_RakipDurumView = (LinearLayout) convertView
							.findViewById(R.id.sonuc_RakipDurumView);
					sonuc_KendiDurumPuan = (TextView) convertView
							.findViewById(R.id.sonuc_KendiDurumPuan);
					sonuc_RakipDurumPuan = (TextView) convertView
							.findViewById(R.id.sonuc_RakipDurumPuan);
					sonuc_KendiDurumImage = (ImageView) convertView
							.findViewById(R.id.sonuc_KendiDurumImage);
					sonuc_RakipDurumImage = (ImageView) convertView
							.findViewById(R.id.sonuc_RakipDurumImage);
				} else {
					sonuc_KendiDurumView = (LinearLayout) convertView
							.findViewById(R.id.sonuc_RakipDurumView);
					sonuc_RakipDurumView = (LinearLayout) convertView
							.findViewById(R.id.sonuc_KendiDurumView);
					sonuc_KendiDurumPuan = (TextView) convertView
							.findViewById(R.id.sonuc_RakipDurumPuan);
					sonuc_RakipDurumPuan = (TextView) convertView
							.findViewById(R.id.sonuc_KendiDurumPuan);
					sonuc_KendiDurumImage = (ImageView) convertView
							.findViewById(R.id.sonuc_RakipDurumImage);
					sonuc_RakipDurumImage = (ImageView) convertView
							.findViewById(R.id.sonuc_KendiDurumImage);
				}

				sonuc_KendiDurumPuan.setTypeface(globalAct.apps.getBold());
				sonuc_RakipDurumPuan.setTypeface(globalAct.apps.getBold());

				// A score of 0 is shown as "?" and is also what selects the waiting background
				// below.
				if (veri.getInt(globalAct.benKimPuan) == 0)
					sonuc_KendiDurumPuan.setText("?");
				else
					sonuc_KendiDurumPuan.setText(veri
							.getInt(globalAct.benKimPuan)
							+ "");

				LinearLayout sonuc_RakipGenelPuan = (LinearLayout) convertView
						.findViewById(R.id.sonuc_RakipGenelPuan);

				// The opponent score column stays hidden while tur is 1 or less, and the
				// opponent's score, colour and icon are set only after that.
				sonuc_RakipGenelPuan.setVisibility(View.INVISIBLE);

				if (globalAct.oyunGenel.getInt("tur") > 1) {
					sonuc_RakipGenelPuan.setVisibility(View.VISIBLE);
					if (veri.getInt(globalAct.rakipKimPuan) == 0)
						sonuc_RakipDurumPuan.setText("?");
					else
						sonuc_RakipDurumPuan.setText(veri
								.getInt(globalAct.rakipKimPuan)
								+ "");

					// A 0 score gives the waiting colour and hides the icon; otherwise
					// rakipKimSonuc 1 gives the success colour and correct icon, and any other
					// value gives the failure colour and wrong icon.
					if (veri.getInt(globalAct.rakipKimPuan) == 0) {
						sonuc_RakipDurumView.setBackgroundColor(globalCtx
								.getResources().getColor(R.color.sonuc_bekle_bg));
						sonuc_RakipDurumImage.setVisibility(View.INVISIBLE);
					} else {
						if (veri.getInt(globalAct.rakipKimSonuc) == 1) {
							sonuc_RakipDurumView.setBackgroundColor(globalCtx
									.getResources().getColor(
											R.color.sonuc_basari_bg));
							sonuc_RakipDurumImage
									.setImageResource(R.drawable.icon_sonuc_dogru);
						} else {
							sonuc_RakipDurumView
									.setBackgroundColor(globalCtx
											.getResources().getColor(
													R.color.sonuc_basarisiz_bg));
							sonuc_RakipDurumImage
									.setImageResource(R.drawable.icon_sonuc_yanlis);
						}
					}

				}

				// The own side follows the same 0, 1 or other rule, but does not depend on the
				// round.
				if (veri.getInt(globalAct.benKimPuan) == 0) {
					sonuc_KendiDurumView.setBackgroundColor(globalCtx
							.getResources().getColor(R.color.sonuc_bekle_bg));
					sonuc_KendiDurumImage.setVisibility(View.INVISIBLE);
				} else {
					if (veri.getInt(globalAct.benKimSonuc) == 1) {
						sonuc_KendiDurumView.setBackgroundColor(globalCtx
								.getResources().getColor(R.color.sonuc_basari_bg));
						sonuc_KendiDurumImage
								.setImageResource(R.drawable.icon_sonuc_dogru);
					} else {
						sonuc_KendiDurumView
								.setBackgroundColor(globalCtx.getResources()
										.getColor(R.color.sonuc_basarisiz_bg));
						sonuc_KendiDurumImage
								.setImageResource(R.drawable.icon_sonuc_yanlis);
					}
				}
			}
		} catch (JSONException e) {
		}

		// After a JSONException the partly filled row is still returned.
		return convertView;
	}

}
