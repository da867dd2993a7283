/*
 * Wraps one Facebook Audience Network interstitial ad in a lazily created shared instance. loadAd
 * creates the ad and starts loading it. showAdOnEx or showAd then attach a listener and display
 * the ad only if it has finished loading. showAdOnEx finishes the activity in every case, while
 * showAd only logs.
 */
package kasa.fejs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MoneyFb {

    public static MoneyFb instance = null;
    private InterstitialAd fbAd;

    private MoneyFb(){

    }
    /**
     * Created on first call; later calls return the same object, so the loaded ad is kept across
     * screens.
     */
    public static MoneyFb getInstance(){
        if(instance == null){
            instance = new MoneyFb();
        }
        return instance;
    }

    public static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    public void showAdOnEx(final Activity activity){
        fbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                activity.finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // If the ad is still loading or failed to load, nothing is shown and the activity closes
        // at once.
        if(fbAd.isAdLoaded()){
            fbAd.show();
        } else {
            activity.finish();
        }
    }
    /**
     * Must run before either show method, because fbAd is assigned only here; calling it again
     * replaces the earlier ad.
     */
    public void loadAd(Context context){
        fbAd = new InterstitialAd(context,PLACEMENT_ID);
        fbAd.loadAd();
    }

    /**
     * Leaves the current screen open whether or not an ad appears.
     */
    public void showAd(){
        fbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                System.out.println("On Int displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {



            }

            @Override
            public void onError(Ad ad, AdError adError) {
               System.out.println("On Error");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("On Ad Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        if(fbAd.isAdLoaded()){
            fbAd.show();
        } else {
            Log.d("FB","Ad not loaded yet");
        }
    }
}
