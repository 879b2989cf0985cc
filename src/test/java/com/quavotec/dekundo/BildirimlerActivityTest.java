/*
 * Drives the notifications screen against the test server's dunya data. bildirim appends a
 * notification with the next Id and mid 1. davet pairs such a notification with a new game whose
 * kabul is 0, so the invite can be accepted or refused. The tests check which buttons each row
 * shows, the server-side effect of each choice, and which screen and extra each notification type
 * opens on tap.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BildirimlerActivityTest extends UygulamaTesti {

    private void bildirim(int tur, Object oyun, Object gonderen, int oyunsonuc) throws Exception {
        JSONArray b = sunucu.dunya.getJSONArray("bildirimler");
        // Id is the array length plus one, so ids run 1, 2, 3 in append order as long as entries
        // are only appended.
        b.put(new JSONObject().put("Id", b.length() + 1).put("mid", 1).put("tur", tur).put("icerik", "bildirim " + tur)
                .put("oyun", oyun).put("gonderen", gonderen).put("oyunsonuc", oyunsonuc));
    }

    private JSONObject davet(String kimden) throws Exception {
        JSONObject oyun = oyunEkle(3, kimden, "1").put("kabul", 0);
        // The notification carries the new game's Id, which is what accepting it passes on as
        // oyunID.
        bildirim(1, oyun.get("Id"), kimden, 0);
        return oyun;
    }

    @Test
    public void oyunDavetiKabulVeRed() throws Exception {
        davet("2");
        davet("3");
        BildirimlerActivity ekran = ac(BildirimlerActivity.class, "1");
        // Four rows are expected. The two invites added here sit at indexes 2 and 3, and row 0 is
        // a different kind.
        ListView l = liste(ekran, R.id.arkadaslarListem, 4);
        assertEquals(View.VISIBLE, l.getChildAt(2).findViewById(R.id.bildirim_SilBTN).getVisibility());
        // Row 0 has its accept button INVISIBLE rather than GONE, so the button still takes up its
        // space in the row.
        assertEquals(View.INVISIBLE, l.getChildAt(0).findViewById(R.id.bildirim_OnaylaBTN).getVisibility());

        l.getChildAt(2).findViewById(R.id.bildirim_OnaylaBTN).performClick();
        Intent duello = Cihaz.bekleSonraki().getIntent();
        // The first invite's game has Id 1 because davet("2") created the first game in the list.
        assertEquals("1", duello.getStringExtra("oyunID"));
        assertEquals(1, sunucu.dunya.getJSONArray("oyunlar").getJSONObject(0).getInt("kabul"));

        l.getChildAt(3).findViewById(R.id.bildirim_SilBTN).performClick();
        String red = apps.getString(R.string.bildirim_oyun_red);
        // The refusal finishes asynchronously, so the test waits for its toast. Only then does it
        // expect one game left and two notifications in total.
        assertTrue(Cihaz.bekle(() -> red.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, sunucu.dunya.getJSONArray("oyunlar").length());
        assertEquals(2, sunucu.dunya.getJSONArray("bildirimler").length());
    }

    @Test
    public void arkadaslikIstegiKabulVeRed() throws Exception {
        // Member 3 is put in member 1's request list so that the type 5 notification from member 3
        // has a pending request to act on.
        sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).getJSONArray("istekler").put(3);
        bildirim(5, 0, 3, 0);
        BildirimlerActivity ekran = ac(BildirimlerActivity.class, "1");
        ListView l = liste(ekran, R.id.arkadaslarListem, 3);
        l.getChildAt(1).findViewById(R.id.bildirim_OnaylaBTN).performClick();
        String kabul = apps.getString(R.string.bildirim_arkadas_kabul);
        assertTrue(Cihaz.bekle(() -> kabul.equals(ShadowToast.getTextOfLatestToast())));
        JSONObject can = sunucu.dunya.getJSONArray("uyeler").getJSONObject(3);
        // The accept is checked on the member at index 3, whose friend list must become exactly
        // [1].
        assertEquals("[1]", can.getJSONArray("arkadaslar").toString());

        l.getChildAt(2).findViewById(R.id.bildirim_SilBTN).performClick();
        String red = apps.getString(R.string.bildirim_arkadas_red);
        assertTrue(Cihaz.bekle(() -> red.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[]", sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).getJSONArray("istekler").toString());
        // Refusing empties member 1's request list and leaves its friend list at [2,3,4].
        assertEquals("[2,3,4]", sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).getJSONArray("arkadaslar").toString());
    }

    @Test
    public void satiraDokununcaTuruneGoreAcilir() throws Exception {
        // The list is cleared first so the six notifications added below are the only rows, in the
        // same order as beklenen.
        sunucu.dunya.put("bildirimler", new JSONArray());
        bildirim(2, 7, 2, 0);
        bildirim(3, 8, 2, 1);
        bildirim(4, 0, 3, 0);
        bildirim(6, 0, 2, 0);
        bildirim(7, 3, 0, 0);
        bildirim(8, 0, 0, 0);
        BildirimlerActivity ekran = ac(BildirimlerActivity.class, "1");
        ListView l = liste(ekran, R.id.arkadaslarListem, 6);
        // Each entry gives the expected screen, the extra's name and its value, and null skips the
        // extra check. Extra names differ in case between screens (oyunID, oyunId, id, Id), so
        // they must match exactly.
        Object[][] beklenen = {{DuelloActivity.class, "oyunID", "7"}, {SonucActivity.class, "oyunId", "8"},
                {ProfilActivity.class, "id", "3"}, {ProfilActivity.class, "id", "2"},
                {EtkinlikSonucActivity.class, "Id", "3"}, {LiderlerActivity.class, null, null}};
        for (int i = 0; i < beklenen.length; i++) {
            // The tap goes to the row's sectionKalan block, the part of a normal row that carries
            // the click.
            l.getChildAt(i).findViewById(R.id.sectionKalan).performClick();
            Intent acilan = shadowOf(ekran).getNextStartedActivity();
            assertEquals(((Class<?>) beklenen[i][0]).getName(), acilan.getComponent().getClassName());
            if (beklenen[i][1] != null) {
                assertEquals(beklenen[i][2], acilan.getStringExtra((String) beklenen[i][1]));
            }
        }
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(BildirimlerActivity.class, new Intent());
    }
}
