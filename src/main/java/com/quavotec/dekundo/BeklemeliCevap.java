package com.quavotec.dekundo;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bekleme göstergesi açıkken gönderilen isteğin cevabı: sunucuya ulaşılamaz ya da nesne yerine
 * dizi dönerse hata() çağrılır.
 */
public abstract class BeklemeliCevap extends JsonHttpResponseHandler {

    /**
     * Runs for a network or server error and for an array body. Object replies are left to
     * subclasses.
     */
    public abstract void hata();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
        hata();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        hata();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        hata();
    }
}
