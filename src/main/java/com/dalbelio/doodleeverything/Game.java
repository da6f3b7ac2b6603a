/*
 * Application class that keeps static references to itself and to a shared GameResource built from
 * it, both readable through static getters. On creation it gives the application context to
 * WalletUtils and calls InitialSetup.startPOA before the superclass onCreate. It then builds the
 * resources and calls the GameService setup hooks.
 */
package com.dalbelio.doodleeverything;

import androidx.multidex.MultiDexApplication;

import com.appcoins.migrator.InitialSetup;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.dalbelio.Utils.GameResource;

public class Game extends MultiDexApplication {
    private static final String TAG = "Game";
    private static Game mApplication;
    private static GameResource gameResources;
    
    public synchronized static GameResource getGameResource() {
        return gameResources;
    }
    
    public static Game sharedGame() {
        return mApplication;
    }
    
    public void launchPOA () {
        InitialSetup.startPOA(this, getApplicationContext());
    }
    
    @Override
    public void onCreate()
    {
        setApplicationContextSDK();
        launchPOA();
        
        super.onCreate();
        mApplication = this;
        gameResources = new GameResource(mApplication);

        GameService.InitAppInit(this);
        GameService.CreateExtendsLibs(this);
    }
    
    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }
}
