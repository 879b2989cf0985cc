/*
 * Stand-in for the game's PHP server (a game's server is not rebuilt here). It answers the 34
 * calls the app makes under .../app/v2//NAME.php on 127.0.0.1, from a world (members, friendships,
 * categories and questions, games, events, rewards, notifications) loaded from a JSON file and
 * then changed in memory by the calls. Every src it hands out is served by itself: /resim/...png
 * a small placeholder image, /ses/...wav a short sound.
 *
 * The rules it applies where the app leaves them open:
 * - Daily gift: one a calendar day; the gift of a day is the world's reward number
 *   (day of the epoch mod the number of rewards); kalansn is the time to midnight. A "puan" gift
 *   adds its value to the points, an "item" gift one joker of id value, any other kind adds its
 *   value to the tickets (bilet).
 * - Stamps: every stamp counts right answers; an answer that brings a stamp's count to its total
 *   wins it.
 * - Level: 1 + points / 100. An answer that raises it wins the new level and one %40 joker.
 * - cevap.php reports, in the answer that ends the member's game (the fifth), every stamp, the
 *   level and the jokers that the game won; earlier answers report none.
 * - oyun.php's durum: 3 while someone who plays the game has answered fewer than five; once all
 *   have, 0 for a draw and 2 when one has more points (kazanank). 1 is not sent: on it
 *   DuelloActivity reloads the game after an answer and waits for its end in place of the next
 *   question, so a game that got it before its last delayed check would not end.
 * - Ads: reklam.php asks for one before the results when the member has finished an even number
 *   of games.
 * - Leaders: per category, the three members with the most points in that category's games.
 * - An event counts as played once the member has answered one of its questions.
 */
package com.quavotec.dekundo.sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OyunSunucusu {

    public static final String DUNYA = "stubs/dunya.json";

    public final JSONObject dunya;
    /** The calls received, by name, in order. */
    public final List<String> cagrilar = java.util.Collections.synchronizedList(new ArrayList<>());
    /** The calls' addresses as they came, query strings included (what the network and logs see). */
    public final List<String> adresler = java.util.Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final Map<String, JSONObject> aktifOyun = new HashMap<>();

    public OyunSunucusu(String dunyaJson) throws IOException, JSONException {
        dunya = new JSONObject(dunyaJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::isle);
        server.start();
    }

    public static OyunSunucusu dosyadan(String yol) throws IOException, JSONException {
        return new OyunSunucusu(new String(Files.readAllBytes(Paths.get(yol)), StandardCharsets.UTF_8));
    }

    /** The address the app's SERVER_URL points at. */
    public String adres() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/v2/";
    }

    public void durdur() {
        server.stop(0);
    }

    private void isle(HttpExchange ex) throws IOException {
        byte[] govde;
        String tip = "application/json; charset=utf-8";
        String yol = ex.getRequestURI().getPath();
        try {
            if (yol.startsWith("/resim/")) {
                govde = resim(yol);
                tip = "image/png";
            } else if (yol.startsWith("/ses/")) {
                govde = ses();
                tip = "audio/wav";
            } else {
                Map<String, String> p = parametreler(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod())) {
                    p.putAll(parametreler(new String(okuHepsi(ex.getRequestBody()), StandardCharsets.UTF_8)));
                }
                String ad = yol.substring(yol.lastIndexOf('/') + 1).replace(".php", "");
                cagrilar.add(ad);
                adresler.add(ex.getRequestURI().toString());
                synchronized (this) {
                    govde = cevapla(ad, p).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(e instanceof IllegalArgumentException ? 404 : 500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", tip);
        ex.sendResponseHeaders(200, govde.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(govde);
        }
    }

    private static byte[] okuHepsi(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parametreler(String sorgu) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (sorgu == null || sorgu.isEmpty()) {
            return p;
        }
        for (String cift : sorgu.split("&")) {
            int i = cift.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? cift : cift.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(cift.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** A solid square whose colour follows the path, so different things look different. */
    private static byte[] resim(String yol) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color renk = Color.getHSBColor((yol.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, renk.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A quarter-second 440 Hz tone, 8 kHz 8-bit mono WAV. */
    private static byte[] ses() {
        int n = 2000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] baslik = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001, 0x61746164, n};
        for (int v : baslik) {
            for (int i = 0; i < 4; i++) {
                out.write(v >> (8 * i));
            }
        }
        for (int i = 0; i < n; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- world helpers

    private JSONArray liste(String ad) throws JSONException {
        if (!dunya.has(ad)) {
            dunya.put(ad, new JSONArray());
        }
        return dunya.getJSONArray(ad);
    }

    private static List<JSONObject> nesneler(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private JSONObject bul(String liste, String alan, Object deger) throws JSONException {
        for (JSONObject o : nesneler(liste(liste))) {
            if (String.valueOf(o.opt(alan)).equals(String.valueOf(deger))) {
                return o;
            }
        }
        return null;
    }

    private JSONObject uye(Object id) throws JSONException {
        return bul("uyeler", "Id", id);
    }

    private int yeniId(String liste) throws JSONException {
        int id = 0;
        for (JSONObject o : nesneler(liste(liste))) {
            id = Math.max(id, o.getInt("Id"));
        }
        return id + 1;
    }

    private String src(String tur, Object id) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/resim/" + tur + "/" + id + ".png";
    }

    private static JSONArray dizi(JSONObject o, String ad) throws JSONException {
        if (!o.has(ad)) {
            o.put(ad, new JSONArray());
        }
        return o.getJSONArray(ad);
    }

    private static JSONObject nesne(JSONObject o, String ad) throws JSONException {
        if (o.optJSONObject(ad) == null) {
            o.put(ad, new JSONObject());
        }
        return o.getJSONObject(ad);
    }

    private static boolean icerir(JSONArray a, Object deger) {
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.opt(i)).equals(String.valueOf(deger))) {
                return true;
            }
        }
        return false;
    }

    private static void cikar(JSONArray a, Object deger) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (String.valueOf(a.opt(i)).equals(String.valueOf(deger))) {
                a.remove(i);
            }
        }
    }

    private static void ekle(JSONObject o, String alan, int miktar) throws JSONException {
        o.put(alan, o.optInt(alan) + miktar);
    }

    private void bildir(Object alici, int tur, String icerik, Object oyun, Object gonderen, int oyunsonuc)
            throws JSONException {
        liste("bildirimler").put(new JSONObject().put("Id", yeniId("bildirimler")).put("mid", alici)
                .put("tur", tur).put("icerik", icerik).put("oyun", oyun).put("gonderen", gonderen)
                .put("oyunsonuc", oyunsonuc));
    }

    private void bildirimSil(Object alici, int tur, String alan, Object deger) throws JSONException {
        JSONArray b = liste("bildirimler");
        for (int i = b.length() - 1; i >= 0; i--) {
            JSONObject o = b.getJSONObject(i);
            if (o.getString("mid").equals(String.valueOf(alici)) && o.getInt("tur") == tur
                    && o.getString(alan).equals(String.valueOf(deger))) {
                b.remove(i);
            }
        }
    }

    private static JSONObject sonuc(int sonuc) throws JSONException {
        return new JSONObject().put("sonuc", sonuc);
    }

    // ---------------------------------------------------------------- games

    /** "mid" when the member made the game, "rakip" when the member is the opponent. */
    private static String taraf(JSONObject oyun, String mid) throws JSONException {
        return oyun.getString("mid").equals(mid) ? "mid" : "rakip";
    }

    private static int cevapSayisi(JSONObject oyun, String taraf) throws JSONException {
        int n = 0;
        for (JSONObject s : nesneler(oyun.getJSONArray("sonuclar"))) {
            if (s.getInt(taraf + "sonuc") != 0) {
                n++;
            }
        }
        return n;
    }

    private static int toplamPuan(JSONObject oyun, String taraf) throws JSONException {
        int n = 0;
        for (JSONObject s : nesneler(oyun.getJSONArray("sonuclar"))) {
            n += s.getInt(taraf + "puan");
        }
        return n;
    }

    private static boolean bitti(JSONObject oyun) throws JSONException {
        return cevapSayisi(oyun, "mid") == 5 && (oyun.getInt("tur") == 1 || cevapSayisi(oyun, "rakip") == 5);
    }

    private static String kazanan(JSONObject oyun) throws JSONException {
        int m = toplamPuan(oyun, "mid"), r = toplamPuan(oyun, "rakip");
        return m > r ? "mid" : m < r ? "rakip" : "beraberlik";
    }

    private JSONObject oyunBilgi(JSONObject oyun, String mid) throws JSONException {
        JSONObject o1 = uye(oyun.get("mid")), o2 = uye(oyun.get("rakip"));
        int adim = Math.min(cevapSayisi(oyun, taraf(oyun, mid)), 4);
        return new JSONObject().put("kim", taraf(oyun, mid)).put("tur", oyun.getInt("tur"))
                .put("mid", oyun.getString("mid")).put("rakip", oyun.getString("rakip"))
                .put("o1isim", o1.getString("isim")).put("o1src", src("uye", o1.get("Id")))
                .put("o2isim", o2 == null ? "" : o2.getString("isim"))
                .put("o2src", o2 == null ? "" : src("uye", o2.get("Id")))
                .put("adimmid", 1 + cevapSayisi(oyun, "mid")).put("adimrakip", 1 + cevapSayisi(oyun, "rakip"))
                .put("midpuan", toplamPuan(oyun, "mid")).put("rakippuan", toplamPuan(oyun, "rakip"))
                .put("durum", !bitti(oyun) ? 3 : kazanan(oyun).equals("beraberlik") ? 0 : 2).put("kazanank", kazanan(oyun))
                .put("soruid", oyun.getJSONArray("sorular").getString(adim)).put("sorutur", oyun.getInt("tur"))
                .put("sonuclar", oyun.getJSONArray("sonuclar"));
    }

    private List<String> kategoriSorulari(Object kid) throws JSONException {
        List<String> l = new ArrayList<>();
        for (JSONObject s : nesneler(liste("sorular"))) {
            if (s.getString("kid").equals(String.valueOf(kid))) {
                l.add(s.getString("Id"));
            }
        }
        return l;
    }

    private JSONObject oyunKur(String mid, String kid, int tur, String rakip) throws JSONException {
        List<String> sorular = kategoriSorulari(kid);
        int id = yeniId("oyunlar");
        JSONArray secilen = new JSONArray(), sonuclar = new JSONArray();
        for (int i = 0; i < 5; i++) {
            secilen.put(sorular.get((id + i) % sorular.size()));
            sonuclar.put(new JSONObject().put("midsonuc", 0).put("rakipsonuc", 0).put("midpuan", 0).put("rakippuan", 0));
        }
        JSONObject oyun = new JSONObject().put("Id", id).put("kid", kid).put("tur", tur).put("mid", mid)
                .put("rakip", rakip).put("kabul", tur != 3 ? 1 : 0).put("sorular", secilen).put("sonuclar", sonuclar);
        liste("oyunlar").put(oyun);
        return oyun;
    }

    /** The member's points in a category's games. */
    private int kategoriPuani(String mid, Object kid) throws JSONException {
        int n = 0;
        for (JSONObject oyun : nesneler(liste("oyunlar"))) {
            if (oyun.getString("kid").equals(String.valueOf(kid))
                    && (oyun.getString("mid").equals(mid) || oyun.getString("rakip").equals(mid))) {
                n += toplamPuan(oyun, taraf(oyun, mid));
            }
        }
        return n;
    }

    private int bitenOyunSayisi(String mid) throws JSONException {
        int n = 0;
        for (JSONObject oyun : nesneler(liste("oyunlar"))) {
            if ((oyun.getString("mid").equals(mid) || oyun.getString("rakip").equals(mid))
                    && cevapSayisi(oyun, taraf(oyun, mid)) == 5) {
                n++;
            }
        }
        return n;
    }

    private void oyunBitir(JSONObject oyun) throws JSONException {
        if (oyun.getInt("tur") == 1) {
            return;
        }
        String k = kazanan(oyun);
        for (String t : new String[] {"mid", "rakip"}) {
            JSONObject u = uye(oyun.get(t));
            String diger = uye(oyun.get(t.equals("mid") ? "rakip" : "mid")).getString("isim");
            int sonuc = k.equals("beraberlik") ? 0 : k.equals(t) ? 1 : 2;
            ekle(u, sonuc == 1 ? "galibiyet" : sonuc == 2 ? "maglubiyet" : "beraberlik", 1);
            bildir(u.get("Id"), 3, diger + " ile oyununuz bitti.", oyun.get("Id"), 0, sonuc);
        }
    }

    private JSONObject cevapKaydet(String mid, Map<String, String> p) throws JSONException {
        JSONObject oyun = bul("oyunlar", "Id", p.get("oyunid"));
        String t = taraf(oyun, mid);
        int adim = cevapSayisi(oyun, t);
        int puan = Integer.parseInt(p.get("puan"));
        boolean dogru = "1".equals(p.get("cevap"));
        JSONObject s = oyun.getJSONArray("sonuclar").getJSONObject(adim);
        s.put(t + "sonuc", dogru ? 1 : 2).put(t + "puan", puan);
        JSONObject u = uye(mid);
        int eskiLevel = 1 + u.optInt("puan") / 100;
        ekle(u, "puan", puan);
        JSONObject kazanilan = nesne(nesne(oyun, "kazanilan"), t);
        JSONArray pulliste = dizi(kazanilan, "pulliste"), item = dizi(kazanilan, "item");
        if (dogru) {
            JSONObject pullar = nesne(u, "pullar");
            for (JSONObject pul : nesneler(liste("pullar"))) {
                String pid = pul.getString("Id");
                if (pullar.optInt(pid) < pul.getInt("toplam")) {
                    pullar.put(pid, pullar.optInt(pid) + 1);
                    if (pullar.getInt(pid) == pul.getInt("toplam")) {
                        pulliste.put(new JSONObject().put("Id", pid).put("isim", pul.getString("isim"))
                                .put("src", src("pul", pid)).put("tur", "pul"));
                    }
                }
            }
        }
        int level = 1 + u.optInt("puan") / 100;
        u.put("level", level);
        if (level > eskiLevel) {
            jokerEkle(u, "2", 1);
            kazanilan.put("levelup", level);
            item.put(new JSONObject().put("Id", 2).put("isim", bul("jokerler", "Id", 2).getString("isim"))
                    .put("src", src("joker", 2)).put("tur", "item"));
        }
        boolean son = cevapSayisi(oyun, t) == 5;
        if (son) {
            if (bitti(oyun)) {
                oyunBitir(oyun);
            } else if (t.equals("mid") && oyun.getInt("tur") > 1 && !oyun.getString("rakip").equals("0")) {
                bildir(oyun.get("rakip"), 2, u.getString("isim") + " ile düellonuzda sıra sizde.", oyun.get("Id"), mid, 0);
            }
        }
        return new JSONObject().put("pulliste", son ? pulliste : new JSONArray()).put("levelup", son ? kazanilan.optInt("levelup") : 0)
                .put("levelsrc", src("level", level)).put("item", son ? item : new JSONArray());
    }

    private static void jokerEkle(JSONObject u, String joker, int n) throws JSONException {
        JSONObject j = nesne(u, "jokerler");
        j.put(joker, j.optInt(joker) + n);
    }

    private JSONObject oyunSatiri(JSONObject oyun, String mid, int durum) throws JSONException {
        String t = taraf(oyun, mid);
        JSONObject karsi = uye(oyun.get(t.equals("mid") ? "rakip" : "mid"));
        String k = kazanan(oyun);
        String[] turler = {"", "Tek Kişilik", "Rastgele Düello", "Arkadaş Düellosu"};
        return new JSONObject().put("Id", oyun.get("Id")).put("durum", durum)
                .put("karsi", karsi == null ? 0 : karsi.get("Id"))
                .put("karsiisim", karsi == null ? "" : karsi.getString("isim"))
                .put("karsisrc", karsi == null ? "" : src("uye", karsi.get("Id")))
                .put("kidisim", bul("kategoriler", "Id", oyun.get("kid")).getString("isim"))
                .put("turisim", turler[oyun.getInt("tur")])
                .put("kazanan", k.equals("beraberlik") ? 0 : k.equals(t) ? 1 : 2);
    }

    // ---------------------------------------------------------------- events

    private JSONObject etkinlikDurumu(String mid, JSONObject e) throws JSONException {
        String neden = null;
        if (e.getInt("durum") != 1) {
            neden = e.getInt("durum") == 2 ? "Bu etkinlik sona erdi." : "Bu etkinlik henüz başlamadı.";
        } else if (!icerir(dizi(e, "katilanlar"), mid)) {
            neden = "Önce bu etkinliğe başvurmalısınız.";
        } else if (e.optJSONObject("cevaplar") != null && e.getJSONObject("cevaplar").has(mid)) {
            neden = "Bu etkinliği zaten oynadınız.";
        }
        return neden == null ? null : new JSONObject().put("durum", 0).put("aciklama", neden);
    }

    // ---------------------------------------------------------------- the calls

    private JSONObject cevapla(String ad, Map<String, String> p) throws JSONException {
        String mid = p.get("mid");
        JSONObject u = uye(mid);
        switch (ad) {
            case "deviceid": {
                JSONObject c = p.get("deviceid") == null ? null : bul("uyeler", "cihaz", p.get("deviceid"));
                return c == null ? new JSONObject().put("durum", 0) : new JSONObject().put("durum", 1).put("mid", c.getString("Id"));
            }
            case "uye-giris": {
                JSONObject c = bul("uyeler", "kadi", p.get("kadi"));
                return c != null && c.getString("sifre").equals(p.get("sifre"))
                        ? sonuc(1).put("mid", c.getString("Id")) : sonuc(0);
            }
            case "uye-kayit": {
                if (bul("uyeler", "kadi", p.get("kadi")) != null) {
                    return sonuc(0).put("tanim", "Bu kullanıcı adı alınmış.");
                }
                int id = yeniId("uyeler");
                liste("uyeler").put(new JSONObject().put("Id", id).put("kadi", p.get("kadi")).put("sifre", p.get("sifre"))
                        .put("isim", p.get("isim")).put("level", 1));
                return sonuc(1).put("mid", String.valueOf(id));
            }
            case "fb-kayit": {
                JSONObject c = bul("uyeler", "fbid", p.get("fbid"));
                if (c != null) {
                    return sonuc(0).put("mid", c.getString("Id"));
                }
                int id = yeniId("uyeler");
                liste("uyeler").put(new JSONObject().put("Id", id).put("fbid", p.get("fbid")).put("isim", p.get("isim")).put("level", 1));
                return sonuc(1).put("mid", String.valueOf(id));
            }
            case "fb-ark": {
                JSONObject veri = new JSONObject(p.get("gelenVeri"));
                JSONObject ben = uye(veri.get("mid"));
                for (JSONObject f : nesneler(veri.getJSONArray("fdata"))) {
                    JSONObject ark = bul("uyeler", "fbid", f.getString("id"));
                    if (ark != null && !icerir(dizi(ben, "arkadaslar"), ark.get("Id"))) {
                        dizi(ben, "arkadaslar").put(ark.get("Id"));
                        dizi(ark, "arkadaslar").put(ben.get("Id"));
                        bildir(ark.get("Id"), 4, ben.getString("isim") + " Dekundo'ya katıldı.", 0, ben.get("Id"), 0);
                    }
                }
                return sonuc(1);
            }
            case "device":
                u.put("cihaz", p.get("deviceid"));
                return sonuc(1);
            case "token":
                u.put("token", p.get("token"));
                return sonuc(1);
            case "bildirim-toplam": {
                int n = 0;
                for (JSONObject b : nesneler(liste("bildirimler"))) {
                    n += b.getString("mid").equals(mid) ? 1 : 0;
                }
                return new JSONObject().put("toplam", n);
            }
            case "odul-zaman": {
                LocalDateTime simdi = LocalDateTime.now();
                long kalan = java.time.Duration.between(simdi, simdi.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
                kalan = Math.max(kalan, 1);
                return sonuc(LocalDate.now().toString().equals(u.optString("odulTarih")) ? 0 : 1)
                        .put("kalansn", String.format("%02d:%02d:%02d", kalan / 3600, kalan % 3600 / 60, kalan % 60));
            }
            case "odul": {
                JSONArray oduller = liste("oduller");
                JSONObject o = oduller.getJSONObject((int) (LocalDate.now().toEpochDay() % oduller.length()));
                if (!LocalDate.now().toString().equals(u.optString("odulTarih"))) {
                    u.put("odulTarih", LocalDate.now().toString());
                    if (o.getString("tur").equals("puan")) {
                        ekle(u, "puan", o.getInt("deger"));
                    } else if (o.getString("tur").equals("item")) {
                        jokerEkle(u, o.getString("deger"), 1);
                    } else {
                        ekle(u, "bilet", o.getInt("deger"));
                    }
                }
                return new JSONObject().put("odulisim", o.getString("isim")).put("src", src("odul", o.getString("isim").hashCode() & 0xffff))
                        .put("tur", o.getString("tur")).put("deger", o.getInt("deger"));
            }
            case "bildirimler": {
                JSONArray l = new JSONArray();
                for (JSONObject b : nesneler(liste("bildirimler"))) {
                    if (b.getString("mid").equals(mid)) {
                        l.put(new JSONObject().put("tur", b.getInt("tur")).put("icerik", b.getString("icerik"))
                                .put("oyun", b.get("oyun")).put("gonderen", b.get("gonderen")).put("oyunsonuc", b.getInt("oyunsonuc")));
                    }
                }
                return new JSONObject().put("bildirimler", l);
            }
            case "oyunkabul": {
                JSONObject oyun = bul("oyunlar", "Id", p.get("id"));
                if ("1".equals(p.get("onay"))) {
                    oyun.put("kabul", 1);
                } else {
                    liste("oyunlar").remove(nesneler(liste("oyunlar")).indexOf(oyun));
                }
                bildirimSil(mid, 1, "oyun", p.get("id"));
                return sonuc(1);
            }
            case "arkadasdurum": {
                JSONObject gonderen = uye(p.get("gonderen"));
                cikar(dizi(u, "istekler"), gonderen.get("Id"));
                bildirimSil(mid, 5, "gonderen", gonderen.get("Id"));
                if ("1".equals(p.get("durum"))) {
                    dizi(u, "arkadaslar").put(gonderen.get("Id"));
                    dizi(gonderen, "arkadaslar").put(u.get("Id"));
                    bildir(gonderen.get("Id"), 6, u.getString("isim") + " arkadaşlık isteğinizi kabul etti.", 0, u.get("Id"), 0);
                }
                return sonuc(1);
            }
            case "arkadaslar": {
                JSONArray l = new JSONArray();
                for (int i = 0; i < dizi(u, "arkadaslar").length(); i++) {
                    JSONObject a = uye(u.getJSONArray("arkadaslar").get(i));
                    l.put(new JSONObject().put("Id", a.get("Id")).put("isim", a.getString("isim")).put("src", src("uye", a.get("Id")))
                            .put("level", a.optInt("level", 1)).put("puan", a.optInt("puan")));
                }
                return new JSONObject().put("arkadaslar", l);
            }
            case "profil": {
                JSONObject k = p.get("id") == null || p.get("id").isEmpty() ? u : uye(p.get("id"));
                int arkadas = icerir(dizi(u, "arkadaslar"), k.get("Id")) ? 1
                        : icerir(dizi(k, "istekler"), mid) || icerir(dizi(u, "istekler"), k.get("Id")) ? 2 : 0;
                return new JSONObject().put("isim", k.getString("isim")).put("puan", k.optInt("puan")).put("coin", k.optInt("coin"))
                        .put("level", k.optInt("level", 1)).put("src", src("uye", k.get("Id"))).put("galibiyet", k.optInt("galibiyet"))
                        .put("maglubiyet", k.optInt("maglubiyet")).put("beraberlik", k.optInt("beraberlik")).put("arkadas", arkadas);
            }
            case "pullar": {
                JSONArray l = new JSONArray();
                JSONObject pullar = nesne(u, "pullar");
                for (JSONObject pul : nesneler(liste("pullar"))) {
                    if (pullar.optInt(pul.getString("Id")) > 0) {
                        l.put(new JSONObject().put("pulisim", pul.getString("isim")).put("pulsrc", src("pul", pul.get("Id")))
                                .put("pulaciklama", pul.getString("aciklama")).put("adim", pullar.getInt(pul.getString("Id")))
                                .put("toplam", pul.getInt("toplam")));
                    }
                }
                return new JSONObject().put("liste", l);
            }
            case "items": {
                JSONArray l = new JSONArray();
                JSONObject j = nesne(u, "jokerler");
                for (JSONObject joker : nesneler(liste("jokerler"))) {
                    if (j.optInt(joker.getString("Id")) > 0) {
                        l.put(new JSONObject().put("isim", joker.getString("isim")).put("src", src("joker", joker.get("Id")))
                                .put("adet", j.getInt(joker.getString("Id"))));
                    }
                }
                return new JSONObject().put("liste", l);
            }
            case "arkadasekle": {
                JSONObject k = uye(p.get("kmid"));
                if (!icerir(dizi(k, "istekler"), mid)) {
                    dizi(k, "istekler").put(u.get("Id"));
                    bildir(k.get("Id"), 5, u.getString("isim") + " size arkadaşlık isteği gönderdi.", 0, u.get("Id"), 0);
                }
                return sonuc(1);
            }
            case "arkadas-sil": {
                JSONObject k = uye(p.get("kmid"));
                cikar(dizi(u, "arkadaslar"), k.get("Id"));
                cikar(dizi(k, "arkadaslar"), u.get("Id"));
                return sonuc(1);
            }
            case "liderler": {
                JSONArray l = new JSONArray();
                for (JSONObject kat : nesneler(liste("kategoriler"))) {
                    List<JSONObject> uyeler = nesneler(liste("uyeler"));
                    Map<String, Integer> puan = new HashMap<>();
                    for (JSONObject x : uyeler) {
                        puan.put(x.getString("Id"), kategoriPuani(x.getString("Id"), kat.get("Id")));
                    }
                    uyeler.sort((a, b) -> puan.get(b.optString("Id")) - puan.get(a.optString("Id")));
                    for (int i = 0; i < Math.min(3, uyeler.size()); i++) {
                        JSONObject x = uyeler.get(i);
                        l.put(new JSONObject().put("kategoritr", kat.getString("isim")).put("sira", i + 1).put("oisim", x.getString("isim"))
                                .put("osrc", src("uye", x.get("Id"))).put("puan", puan.get(x.getString("Id"))));
                    }
                }
                return new JSONObject().put("tarih", LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))).put("liste", l);
            }
            case "kategori": {
                JSONArray l = new JSONArray();
                for (JSONObject kat : nesneler(liste("kategoriler"))) {
                    l.put(new JSONObject().put("Id", kat.get("Id")).put("isim", kat.getString("isim")).put("src", src("kategori", kat.get("Id"))));
                }
                return new JSONObject().put("kategoriler", l);
            }
            case "yenioyun": {
                int tur = Integer.parseInt(p.get("tur"));
                if (tur == 2) {
                    for (JSONObject oyun : nesneler(liste("oyunlar"))) {
                        if (oyun.getInt("tur") == 2 && oyun.getString("rakip").equals("0")
                                && oyun.getString("kid").equals(p.get("kid")) && !oyun.getString("mid").equals(mid)) {
                            oyun.put("rakip", mid);
                            return new JSONObject().put("durum", 1).put("oyunid", oyun.getInt("Id"));
                        }
                    }
                    return new JSONObject().put("durum", 3).put("oyunid", oyunKur(mid, p.get("kid"), 2, "0").getInt("Id"));
                }
                String rakip = tur == 3 ? p.get("rakip") : "0";
                JSONObject oyun = oyunKur(mid, p.get("kid"), tur, rakip);
                if (tur == 3) {
                    bildir(rakip, 1, u.getString("isim") + " sizi düelloya davet etti.", oyun.get("Id"), mid, 0);
                }
                return new JSONObject().put("durum", 1).put("oyunid", oyun.getInt("Id"));
            }
            case "oyun": {
                JSONObject oyun = bul("oyunlar", "Id", p.containsKey("id") ? p.get("id") : p.get("oyunid"));
                aktifOyun.put(mid, oyun);
                return oyunBilgi(oyun, mid);
            }
            case "soru": {
                JSONObject s = bul("sorular", "Id", p.get("id"));
                return new JSONObject().put("soruid", s.getString("Id")).put("tur", p.get("tur"))
                        .put("src", "http://127.0.0.1:" + server.getAddress().getPort() + "/ses/" + s.get("Id") + ".wav")
                        .put("local", 0).put("localsrc", "").put("gununsarkisi", s.optInt("gununsarkisi"))
                        .put("cevap", s.getInt("cevap")).put("secenekler", s.getJSONArray("secenekler"));
            }
            case "cevap":
                return cevapKaydet(mid, p);
            case "item": {
                JSONObject j = nesne(u, "jokerler");
                String joker = p.get("item");
                if (j.optInt(joker) <= 0) {
                    return new JSONObject().put("durum", 0);
                }
                j.put(joker, j.getInt(joker) - 1);
                JSONObject oyun = aktifOyun.get(mid);
                if (joker.equals("4") && oyun != null) {
                    int adim = Math.min(cevapSayisi(oyun, taraf(oyun, mid)), 4);
                    for (String s : kategoriSorulari(oyun.get("kid"))) {
                        if (!icerir(oyun.getJSONArray("sorular"), s)) {
                            oyun.getJSONArray("sorular").put(adim, s);
                            break;
                        }
                    }
                }
                return new JSONObject().put("durum", 1);
            }
            case "reklam":
                return new JSONObject().put("reklam", bitenOyunSayisi(mid) % 2 == 0 ? 1 : 0);
            case "oyunlar": {
                JSONArray devam = new JSONArray(), bekle = new JSONArray(), biten = new JSONArray();
                for (JSONObject oyun : nesneler(liste("oyunlar"))) {
                    if ((!oyun.getString("mid").equals(mid) && !oyun.getString("rakip").equals(mid)) || icerir(dizi(oyun, "silindi"), mid)) {
                        continue;
                    }
                    boolean oynar = oyun.getString("mid").equals(mid) ? !oyun.getString("rakip").equals("0") || oyun.getInt("tur") != 2
                            : oyun.getInt("kabul") == 1;
                    if (bitti(oyun)) {
                        biten.put(oyunSatiri(oyun, mid, 1));
                    } else if (oynar && cevapSayisi(oyun, taraf(oyun, mid)) < 5) {
                        devam.put(oyunSatiri(oyun, mid, 2));
                    } else {
                        bekle.put(oyunSatiri(oyun, mid, 3));
                    }
                }
                return new JSONObject().put("devam", devam).put("bekle", bekle).put("biten", biten);
            }
            case "oyunsil": {
                for (JSONObject oyun : nesneler(liste("oyunlar"))) {
                    boolean benim = oyun.getString("mid").equals(mid) || oyun.getString("rakip").equals(mid);
                    if (benim && bitti(oyun) && ("1".equals(p.get("tum")) || oyun.getString("Id").equals(p.get("id")))) {
                        dizi(oyun, "silindi").put(mid);
                    }
                }
                return sonuc(1);
            }
            case "etkinlikler": {
                JSONArray guncel = new JSONArray(), gecmis = new JSONArray();
                for (JSONObject e : nesneler(liste("etkinlikler"))) {
                    JSONObject satir = new JSONObject().put("Id", e.get("Id")).put("isim", e.getString("isim"))
                            .put("durum", e.getInt("durum")).put("katil", icerir(dizi(e, "katilanlar"), mid) ? 1 : 0);
                    (e.getInt("durum") == 2 ? gecmis : guncel).put(satir);
                }
                return new JSONObject().put("guncel", guncel).put("gecmis", gecmis);
            }
            case "etkinlik-basvuru": {
                JSONObject e = bul("etkinlikler", "Id", p.get("id"));
                String aciklama;
                if (e.getInt("durum") == 2) {
                    aciklama = "Bu etkinlik sona erdi.";
                } else if (icerir(dizi(e, "katilanlar"), mid)) {
                    aciklama = "Bu etkinliğe zaten başvurdunuz.";
                } else {
                    dizi(e, "katilanlar").put(mid);
                    aciklama = "Etkinliğe başvurunuz alındı.";
                }
                return new JSONObject().put("aciklama", aciklama);
            }
            case "etkinlik": {
                JSONObject e = bul("etkinlikler", "Id", p.get("id"));
                JSONObject engel = etkinlikDurumu(mid, e);
                if (engel != null) {
                    return engel;
                }
                JSONArray sorular = new JSONArray();
                for (int i = 0; i < e.getJSONArray("sorular").length(); i++) {
                    sorular.put(new JSONObject().put("soruid", e.getJSONArray("sorular").get(i)).put("tur", 1));
                }
                return new JSONObject().put("durum", 1).put("eid", e.get("Id")).put("eisim", e.getString("isim")).put("sorular", sorular);
            }
            case "etkinlik-cevap": {
                JSONObject e = bul("etkinlikler", "Id", p.get("eid"));
                JSONObject cevaplar = nesne(e, "cevaplar");
                if (!cevaplar.has(mid)) {
                    cevaplar.put(mid, new JSONArray());
                }
                cevaplar.getJSONArray(mid).put(new JSONObject().put("cevap", Integer.parseInt(p.get("cevap")))
                        .put("puan", Integer.parseInt(p.get("puan"))).put("cevapsn", Integer.parseInt(p.get("cevapsn"))));
                return sonuc(1);
            }
            case "etkinlik-siralama": {
                JSONObject e = bul("etkinlikler", "Id", p.get("eid"));
                JSONObject cevaplar = nesne(e, "cevaplar");
                List<JSONObject> l = new ArrayList<>();
                for (java.util.Iterator<String> it = cevaplar.keys(); it.hasNext(); ) {
                    String k = it.next();
                    int toplam = 0;
                    for (JSONObject c : nesneler(cevaplar.getJSONArray(k))) {
                        toplam += c.getInt("puan");
                    }
                    l.add(new JSONObject().put("oisim", uye(k).getString("isim")).put("osrc", src("uye", k)).put("puan", toplam));
                }
                l.sort((a, b) -> b.optInt("puan") - a.optInt("puan"));
                JSONArray liste = new JSONArray();
                for (int i = 0; i < l.size(); i++) {
                    liste.put(l.get(i).put("sira", i + 1));
                }
                return new JSONObject().put("liste", liste);
            }
            default:
                throw new IllegalArgumentException(ad);
        }
    }
}
