/*
 * Builds signed ad requests for a user's open id and checks signatures on responses. signHead
 * serialises the unsigned request body with Gson and adds a fresh nonce, a timestamp and the app
 * key. It hashes that JSON with SignUtils.getTIASign and puts the nonce, timestamp and hash into
 * the request head. isVerifiedResponse repeats the same recipe, using the nonce and timestamp from
 * a received head, and compares the result with that head's signature.
 */
package com.soltazo.sdklibrary.ad;

import android.text.TextUtils;

import util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class AudioAd {
    private static String TAG = "AudioAd";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Returns null for a null or empty openId; otherwise returns a new request whose body is
     * copied from getAdRequestWithoutHead and whose head gets the nonce, timestamp and signature.
     */
    public static AdRequest signHead(String openId) {
      if (StringUtils.isEmpty(openId)) {
        return null;
      }
      AdRequest adRequestWithoutHead = getAdRequestWithoutHead(openId);
      AdRequest signedAdRequest = new AdRequest();
      try {
        signedAdRequest.setBasic_info(adRequestWithoutHead.getBasic_info());
        signedAdRequest.setOpenId(adRequestWithoutHead.getOpenId());
        signedAdRequest.setTargeting(adRequestWithoutHead.getTargeting());
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // getTIASign skips any "head" key, so the hash covers only the body fields plus the three
        // keys added below.
        String jsonString = gson.toJson(adRequestWithoutHead);
        JSONObject jsonToSign = new JSONObject(jsonString);

        String nonce = SignUtils.getRandomString(8);
        // Whole seconds as text; for example, 1234567 ms becomes "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        jsonToSign.put("nonce",nonce);
        jsonToSign.put("timestamp",timestamp);
        // The key goes only into jsonToSign, so it changes the hash but is never set on
        // signedAdRequest.
        jsonToSign.put("key", APP_KEY);

        signedAdRequest.getHead().setNonce(nonce);
        signedAdRequest.getHead().setTimestamp(timestamp);
        signedAdRequest.getHead().setSignature(SignUtils.getTIASign(jsonToSign.toString()));

        // the signed JSON holds the app key, so only the signature is logged
        Log.d(TAG,"[adinfo] signature is " +signedAdRequest.getHead().getSignature());

        gson = new GsonBuilder().disableHtmlEscaping().create();
        jsonString = gson.toJson(signedAdRequest);

        Log.d(TAG, "[adinfo] result jsonString is " + jsonString);

      } catch (Exception e) {
        e.printStackTrace();
        Log.e(TAG,"getRequestSign Exception =" + e.getMessage());
        // On an exception the request is still returned, with whatever head fields were set before
        // the failure.
        return signedAdRequest;
      }

      return signedAdRequest;
    }


    /**
     * Fills only the body: the fixed app id, country and language; the head values are left for
     * signHead.
     */
    public static AdRequest getAdRequestWithoutHead(String openId) {
      AdRequest adRequest = new AdRequest();
      adRequest.getBasic_info().setApp_id(AudioAd.APP_ID);
      adRequest.setOpenId(openId);
      adRequest.getTargeting().setCountry("id");
      adRequest.getTargeting().setLang("en");
        return adRequest;
    }

  /**
   * Checks the response signature in the given head against the response JSON.
     */
    public static boolean isVerifiedResponse(AdRequest.Head head, String jsonStringToVerify) {

        if (head == null || jsonStringToVerify == null) {
          return false;
        }

        String nonce = null;
        String timestamp = null;
        String signature = null;


        try {
          JSONObject jsonObject = new JSONObject(jsonStringToVerify);
          nonce = head.getNonce();
          timestamp = head.getTimestamp();
          signature = head.getSignature();

          // Mirrors signHead, which adds the same three keys, so a response signed the same way
          // yields an equal hash.
          jsonObject.put("nonce", nonce);
          jsonObject.put("timestamp", timestamp);
          jsonObject.put("key", APP_KEY);

          String expectedSign = SignUtils.getTIASign(jsonObject.toString());

          if(TextUtils.equals(expectedSign, signature)) {
            return true;
          }

        } catch (Exception ex) {
          Log.e(TAG, ex.toString());
          return false;
        }

        return false;
  }
}
