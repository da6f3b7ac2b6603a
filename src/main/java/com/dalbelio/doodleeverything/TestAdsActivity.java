package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Debug screen for ads: one button per ad kind, each asking GameService for the "all" mediation,
 * above them the names of the ad networks that the ads manager found.
 */
public class TestAdsActivity extends Activity {
    private static final String ALL = "all";
    private GameService mGameService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ads);
        mGameService = GameService.getInstance();
        // Without an ads manager the list of networks stays empty, but the buttons still call
        // GameService.
        if (mGameService.haveAd()) {
            ((TextView) findViewById(R.id.test_ads_libs)).setText(mGameService.mAdManager.getFindedLibs());
        }
    }

    /**
     * Each handler is public and takes a single View, which is the form a layout's onClick needs.
     */
    public void showInterstitial(View view) {
        mGameService.showInterstitial(ALL);
    }

    public void showVideo(View view) {
        // "debug" is passed as the video's meta info.
        mGameService.showVideo(ALL, "debug");
    }

    public void showOffer(View view) {
        mGameService.showOffer(ALL);
    }

    public void showBanner(View view) {
        mGameService.setVisibleBanner(ALL, true);
    }

    public void hideBanner(View view) {
        mGameService.setVisibleBanner(ALL, false);
    }
}
