/*
 * Connects a native game engine to Android services. It is a ContextWrapper built with the
 * GameActivity, and it stores itself and the activity in static fields. Its constructor builds the
 * optional subsystems (in-app store, social networks, analytics, sound) by loading implementation
 * classes by name, so a missing class only leaves that subsystem null. Native code calls the
 * public instance methods to buy items, load resources, share, show ads and read settings, and
 * results return through the static native callbacks, usually after an anonymous callback unpacks
 * a HashMap. The activity must forward its lifecycle, key, touch and activity-result events here;
 * onResume installs this object as the CppEventManager proxy and onPause removes it.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalbelio.Utils.Utils;
import com.dalbelio.allieverything.IExtendLibs;
import com.dalbelio.appinitsystem.IAppInit;
import com.dalbelio.appinitsystem.IAppInitFactory;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.ICppEventListener;
import com.dalbelio.cppevent.ICppEventProxy;
import com.dalbelio.doodleeverything.alarms.AlarmManager;
import com.dalbelio.downloaderresources.IDownloaderResources;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.gamesocialnetworkeverything.IGSNCallback;
import com.dalbelio.gamesocialnetworkeverything.ILootsieCallback;
import com.dalbelio.iAnalytics.AnalyticsEverething;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.IInAppFactory;
import com.dalbelio.inappsystem.InAppCallback;
import com.dalbelio.inappsystem.InAppCallbackBool;
import com.dalbelio.inappsystem.InAppCallbackExternalSystem;
import com.dalbelio.licensing.ILicensing;
import com.dalbelio.licensing.ILicensingCallback;
import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the ICppEventProxy given to CppEventManager, it turns Java-side events into eventSendToCpp
 * calls and forwards listener attach and detach requests to the native side. As a ContextWrapper
 * around the activity, it can also start activities and reach system services itself.
 */
public class GameService extends ContextWrapper implements ICppEventProxy {
    /**
     * Keys looked up through Game.getGameResource(). Most reads go through
     * getResourceString(name), which gives an empty string rather than null when a key is absent,
     * so calling toLowerCase or equals on the result needs no null check.
     */
    public static final String SHORT_GAME_ID = "short_game_id";
    public static final String FAST_SPEED_AD = "fast_speed_ad";
    public static final String GAME_ID = "game_id";
    public static final String GAME_SHORT_VARIANT = "GameShortVariant";
    public static final String GAME_SERVICE_APP_ID = "game_service_app_id";
    public static final String REVIEW_URL = "review_url";
    public static final String VERSION_TYPE = "version_type";
    public static final String PLATFORM = "platform";
    public static final String STORE_ID = "store_id";
    /**
     * Store identifiers are compared against the lowercased STORE_ID resource, so these values
     * must stay lowercase; getStore() returns the same value uppercased.
     */
    public static final String STORE_ID_AMAZON = "amazon";
    public static final String STORE_ID_AMAZON_ARBOR = "amazon_arbor";
    public static final String STORE_ID_GOOGLE = "google";
    public static final String STORE_ID_TRICOLOR = "tricolor";
    public static final String STORE_ID_NOOK = "nook";
    public static final String STORE_ID_PIXTEL = "pixtel";
    public static final String STORE_ID_PLAYPHONE = "playphone";
    public static final String STORE_ID_HUAWEI = "huawei";
    public static final String STORE_ID_BAZAR = "bazar";
	public static final String PUBLIC_KEY = "mPublicKey";
    public static final String FACEBOOK_APP_ID = "facebook_app_id";
    public static final String TWITTE_CONSUMER_KEY = "twitter_consumer_key";
    public static final String TWITTE_CONSUMER_SECRET = "twitter_consumer_secret";
    public static final String TWITTE_CONSUMER_OAUTH = "twitter_callback_oauth";
    public static final String GAMEANALYTICS_GAMEKEY = "GameAnalyticsGameKey";
    public static final String GAMEANALYTICS_SECRETKEY = "GameAnalyticsSecretKey";
    public static final String APP_NAME = "app_name";
    public static final String AMPLITUDE_ID = "amplitudeID";
    public static final String YANDEX_METRICA_ID = "yandexMetricaID";
    public static final String APPSFLYER = "AppsFlyer";
    public static final String CUEBIQ = "cuebiq";
    public static final String CONTEXT = "Context";
    public static final String APPLICATION = "Application";
    public static final String APPLICATION_ID = "applicationID";
    public static final String UDID = "UDID";
    public static final String LAUNCH_FROM_ALARM = "launchFromAlarm";
    public static final String AMPLITUDE = "Amplitude";
    public static final String YANDEX_METRICA = "YandexMetrica";
    public static final String GAMEANALYTICS = "GameAnalytics";
    public static final String FLURRYANALYTICS_SECRETKEY = "FlurryAnalyticsSecretKey";
    public static final String FLURRYANALYTICS = "FlurryAnalytics";
	public static final String FULL_MARKET_LINK = "fullMarketLink";
    public static final String PRODUCT_DETAILS_EAN = "product_details_ean";
    public static final String SIZE_AVAILABLE_RAM = "need_available_ram";
    public static final String SUPPORT_FLUSH = "is_need_flush";
    public static final String HAS_DISABLE_NET = "has_disable_net";
    public static final String SUPPORT_SEND_MAIL = "can_send_mail";
    public static final String SUPPORT_REMOTE_NOTIFICATION = "support_remote_notification";
    public static final String SUPPORT_LOCAL_NOTIFICATION = "support_local_notification";
    public static final String PLAYSTORE_PUBLIC_KEY = "playstore_public_key";
    public static final String ORIENTATION_FROM_ACTIVITY = "orientationFromActivity";
    /**
     * Request code handed to the store implementation for its purchase activity; onActivityResult
     * passes every result to the in-app system, which receives this code with it.
     */
    private static final int GOOGLE_INAPP_ACTIVITY_CODE = 10002;
    /**
     * Becomes true once pathToAssets finds an empty asset root; from then on, resource and
     * directory lookups first try a folder on external storage. Being static, it outlives this
     * instance.
     */
    public static boolean DebugAssets = false;
    private static final String TAG = "GameService";
    /**
     * Static references set by the constructor. getInstance returns the most recently constructed
     * service, and static helpers such as CreateExtendsLibs read mGameActivity as it stands when
     * they run.
     */
    private static GameService mGameService;
    private static GameActivity mGameActivity;
    private static IDownloaderResources mExtendedResources;
    private static final String FILES_DIR = "files";
    /**
     * Cached name of the external debug folder. Null means pathToAssets has not computed it yet;
     * an empty string means debug assets are off.
     */
    public static String folderNameToAssets = null;
    /**
     * Analytics back ends keyed by name. The static CreateExtendsLibs and createAnalyticsSystem
     * fill it; the lifecycle methods, extendEvent and eventBuyInApp iterate over it.
     */
    public static HashMap<String, AnalyticsEverething> mAnalyticsSystem = new HashMap<String, AnalyticsEverething>();
    /**
     * JSON object mapping original in-app ids to corrected ids, read from an asset at start-up. It
     * is null when the asset is unreadable, and then both id lookups return their argument
     * unchanged.
     */
    JSONObject correctedInApps;
    private boolean mIsTablet;
    /**
     * Captured once in the constructor and reported to the engine on the first onResume only,
     * after which it is reset to false.
     */
    private boolean mLaunchedFromAlarm;
    private GameUnlockReceiver mGameUnlockRececver;
    /**
     * Stays null until native code calls initAd; every ad method checks it and falls back to
     * false, zero or a no-op.
     */
    public IAdsManager mAdManager = null;
    private ISocialNetwork mGooglePlus;
    private ISocialNetwork mFacebookImpl;
    private ISocialNetwork mTwitterImpl;
    private IInApp mInternalInAppSystem;
    private AndroidSound mAndroidSound;
    private GSNEverything mGameSocialNetwork;
    private GSNEverything mLootsie;
    /**
     * Class names probed by reflection; if a class is not packaged, the matching feature is
     * skipped.
     */
    private final String mTermsSdkClass = "com.termshelper.TermsSDKHelper";
    private final String TERMS_BUTTON = "termsButton";
    private final String EULA_BUTTON = "eulaButton";
    private final String PRIVACY_POLYCY_BUTTON = "privacyPolicyButton";
    private IExtendLibs digitalStarImpl;
    private final String DigitaslStarClass = "com.digitalHelper.DigitalStarHelper";
    /**
     * Set by onTrimMemory when the system reports low memory and consumed by isFlushMemory. Both
     * sides lock on this object because the two calls can arrive on different threads.
     */
    private Boolean mTrimMemory = false;
    /**
     * Overwritten from the enable_banner setting in initAd; when false, setVisibleBanner always
     * asks the ad manager to hide the banner.
     */
    boolean enable_banner = true;
    /**
     * The static fields are assigned first because initGame and the subsystem creators read
     * mGameService and mGameActivity.
     */
    public GameService(final GameActivity activity, IDownloaderResources downloader) {
        super(activity);
        mGameService = this;
        mGameActivity = activity;
        mExtendedResources = downloader;

        // The alarm flag is read and then cleared in storage, so only this launch is treated as
        // one started from a notification alarm.
        mLaunchedFromAlarm = Game.getGameResource().getSetting(LAUNCH_FROM_ALARM, false);
        Game.getGameResource().setSetting(LAUNCH_FROM_ALARM, null);
        this.mIsTablet = Utils.isTablet(activity);
        // Tablet detection is overridden when the orientation setting is sensor portrait or
        // absent, since sensor portrait is also the default. For example, a tablet with the
        // setting unset still reports isTablet() false.
        if (Game.getGameResource().getInteger(ORIENTATION_FROM_ACTIVITY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            this.mIsTablet = false;
        }
        Log("GameService create");
        // Runs last so every field above is ready before the subsystems and the native engine
        // start.
        initGame();
    }

    /**
     * Only the stored value is lowercased, so value must already be lowercase: a stored Google
     * matches google, but passing Google never matches. A missing key or any exception gives
     * false.
     */
    public static boolean compareResourceString(String name, String value) {
        try {
            String use = Game.getGameResource().getString(name, null);
            if (use == null)
                return false;
            String lower = use.toLowerCase();
            if (lower.compareTo(value) == 0)
                return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static final void Log(String msg) {
        Utils.Log(TAG, msg);
    }

    /**
     * Native entry points implemented by the engine library. The opaque long is the handle the
     * native side passed into the request method; it is returned untouched so the engine can match
     * the reply to its request.
     */
    private static native void buyManaCallbackExternalInAppSystem(long opaque, boolean success);

    /**
     * Public wrapper so the serializable callback in buyManaExternalInAppSystem can reach the
     * private native method.
     */
    public static void buyManaSendExternalInAppSystem(long opaque, boolean success) {
        Log("Callback from activity");
        buyManaCallbackExternalInAppSystem(opaque, success);
    }

    private static native void buyInAppCallback(long opaque, String receiptString, boolean success,
                                                String errorMsg, String inAppId);
    /**
     * Carries results both for purchases started by buyInApp and for those reported through the
     * default buy callback; the latter pass opaque 0 because they have no native request handle.
     */
    public static void buyInAppSend(long opaque, String receiptString, boolean success,
                                    String errorMsg, String inAppId) {
        Log("buyInAppSend receiptString=" + receiptString + "   success=" + success + "  errorMsg" + errorMsg);
        buyInAppCallback(opaque, receiptString, success, errorMsg, inAppId);
    }

    private static synchronized native void retrievePriceListCallback(String prices, long opaque);
    /**
     * Synchronized together with its native counterpart, so price replies from different threads
     * reach the engine one at a time. The no-break space is replaced only in the log text; the
     * prices string is passed through unchanged.
     */
    public static synchronized void retrievePriceListSend(String prices, long opaque) {
        Utils.Log(TAG, "PricesGet " + prices.replace('\u00a0', ' '));
        retrievePriceListCallback(prices, opaque);
    }

    private static native void retrievePurchasesCallback(String items, long opaque);
    public static void retrievePurchasesSend(String items, long opaque) {
        retrievePurchasesCallback(items, opaque);
    }

    private static native void consumeInAppCallback(long opaque, boolean success, String errorMsg);
    public static void consumeInAppSend(long opaque, boolean success, String errorMsg) {
        consumeInAppCallback(opaque, success, errorMsg);
    }

    private static native void checkLicensingCallback(boolean allow);

    private static native void connectToSocialNetworkCallback(long opaque, boolean success);

    private static native void connectFacebookCallback(long opaque, boolean success, String id, String accessToken, String mail);

    private static native void checkFollowTwitterCallback(long opaque, boolean success, String status);

    private static native void checkLikeFacebookCallback(long opaque, boolean success, String status);

    private static native void shareTwitterCallback(long opaque, boolean success);

    private static native void shareFacebookCallback(long opaque, boolean success);

    private static native void connectTwitterCallback(long opaque, boolean success, String name);

    /**
     * Receives the bytes of a file requested by loadResource. Size always equals data.length, and
     * an empty array means the file could not be read.
     */
    private static native void loadResourceCallback(long opaque, byte[] data, int size);

    public static native void eventSendToCpp(String event, String data);

    public static native void eventAttachListener(String event);

    public static native void eventDetachListener(String event);

    public static native void updateMusicSettingCallback();

    public static native void forceCheckBonusCallback(String productIds);

    public static synchronized native void videoPlaybackStartedCallback();

    public static synchronized native void videoPlaybackClosedCallback();

    public static synchronized native void videoPlaybackEndedCallback();

    /**
     * Queried by the in-app system through the splash callback set in createInternalInAppSystem.
     */
    private static native boolean isSplashScreenActive();

    private static native void shareToGooglePlusCallback(long l, boolean success);

    private static native void connectToGooglePlusCallback(long l, boolean success, String name);

    public static native void turnMusicOffCallback();

    public static native void endShowAdCallback(String productID);

    static native void pixtelInitCallback(String callbackJson);

    public static native void setTag(String tag);

    public static native void removeTag(String tag);

    private static native void lootsieUpdatePoint(int points);

    private static native void lootsieConnect(boolean success);

    private static native void lootsieShowLayout();

    public static GameService getInstance() {
        return mGameService;
    }

    /**
     * Each back end is created in its own try block, so a missing class or key only leaves that
     * entry out of mAnalyticsSystem and the rest still start.
     */
    private void createAnalyticsSystem() {
        Log("createAnalyticsSystem");

        //create yandex metrica system
        try {
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            String id = getResourceString(YANDEX_METRICA_ID, null);
            if (Utils.valid(id)) {
                init_params.put(APPLICATION_ID, id);
                init_params.put(CONTEXT, mGameActivity);
                // Implementations are loaded by class name, so a build without that module throws
                // ClassNotFoundException and lands in the catch below.
                AnalyticsEverething yandexMetrica = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.YandexMetricaImpl").newInstance();
                yandexMetrica.init(init_params);
                mAnalyticsSystem.put(YANDEX_METRICA, yandexMetrica);
            } else {
                Log("not Yandex");
                // Throwing here sends the missing-id case to the same catch and log as a failed
                // class load.
                throw new NullPointerException("not found yandexMetricaID");
            }
        } catch (Exception e) {
            Log("FatalError: Create YandexMetrica analytics system");
        }

        //create amplitude system
        try {
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            String id = getResourceString(AMPLITUDE_ID, null);
            if (Utils.valid(id)) {
                init_params.put(AMPLITUDE_ID, id);
                // Back ends that identify the user receive the device id from getUDID.
                init_params.put(UDID, getUDID());

                AnalyticsEverething amplitude = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.AmplitudeImpl").newInstance();
                amplitude.init(mGameActivity.getApplicationContext(), mGameActivity.getApplication(), init_params);
                mAnalyticsSystem.put(AMPLITUDE, amplitude);
            } else {
                Log("not Amplitude");
                throw new NullPointerException("not found AmplitudeId");
            }
        } catch (Exception e) {
            Log("FatalError: Create Amplitude analytics system");
        }

        //create gameanalytics system
        try {
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            String gameKey = getResourceString(GAMEANALYTICS_GAMEKEY, null);
            String secretKey = getResourceString(GAMEANALYTICS_SECRETKEY, null);
            if (Utils.valid(gameKey) && Utils.valid(secretKey)) {
                init_params.put(GAMEANALYTICS_GAMEKEY, gameKey);
                init_params.put(GAMEANALYTICS_SECRETKEY, secretKey);
                init_params.put(UDID, getUDID());
                AnalyticsEverething gameAnalytics = (AnalyticsEverething)Class.forName("com.dalbelio.Metrica.GameAnalyticsImpl").newInstance();
                gameAnalytics.init(mGameActivity, init_params);
                mAnalyticsSystem.put(GAMEANALYTICS, gameAnalytics);
            } else {
                Log("not GameAnalytics");
                throw new NullPointerException("not found GameAnalytics");
            }
        } catch (Exception e) {
            Log("FatalError: Create GAMEANALYTICS analytics system");
        }

        //create FlurryAnalytics system
        try {
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            String flurrySecretKey = getResourceString(FLURRYANALYTICS_SECRETKEY, null);
            if (Utils.valid(flurrySecretKey)) {
                init_params.put(FLURRYANALYTICS_SECRETKEY, flurrySecretKey);
                AnalyticsEverething flurry = (AnalyticsEverething)Class.forName("com.dalbelio.Metrica.FlurryAnalytics").newInstance();
                flurry.init(mGameActivity, init_params);
                mAnalyticsSystem.put(FLURRYANALYTICS, flurry);
            } else {
                Log("not flurri");
                throw new NullPointerException("not found FlurrryAnalytics");
            }
        } catch (Exception e) {
            Log("FatalError: Create FlurrryAnalytics analytics system");
        }

        //create Cuebiq system
        try {
            // This back end needs no key, so it is created whenever its class is present and
            // receives null parameters.
            AnalyticsEverething cuebiq = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.CuebiqImpl").newInstance();
            cuebiq.init(mGameActivity, null);
            mAnalyticsSystem.put(CUEBIQ, cuebiq);
        } catch (Exception e) {
            Log("FatalError: Create cuebiq Analytics analytics system");
        }

        //check AppsFlyer; it is created in CreateExtendsLibs
        AnalyticsEverething appsFlyers = mAnalyticsSystem.get(APPSFLYER);
        if (appsFlyers != null) {
            appsFlyers.setActivity(mGameActivity);
        }
    }

    /**
     * Static so it can run with only an Application, before any GameService exists. The entries it
     * stores stay in the shared map, where createAnalyticsSystem and the lifecycle loops find
     * them.
     */
    public static void CreateExtendsLibs(Application app) {
        //check AppsFlyer
        try {
            AnalyticsEverething appsFlyers = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.AppsFlyerImpl").newInstance();
            appsFlyers.init(app, null);
            mAnalyticsSystem.put(APPSFLYER, appsFlyers);
        } catch (Exception e) {
            Log("FatalError: Create AppsFlyer Analytics analytics system");
        }

        //check areametrics
        try {
            AnalyticsEverething areametrics = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.AreametricsImpl").newInstance();
            areametrics.init(app, null);
            mAnalyticsSystem.put("areametric", areametrics);
        } catch (Exception e) {
            Log("FatalError: Create cuebiq Analytics analytics system");
        }

        try {
            AnalyticsEverething gdpr = (AnalyticsEverething) Class.forName("com.dalbelio.Metrica.GDPRImpl").newInstance();
            gdpr.init(app, null);
            // Receives mGameActivity as it is at call time, which is null if no GameService has
            // been constructed yet.
            gdpr.setActivity(mGameActivity);
            mAnalyticsSystem.put("gdpr", gdpr);
        } catch (Exception e) {
            Log("FatalError: Create gdpr system");
        }
    }

    /**
     * Creates the application-level init system through a reflected factory and calls its
     * onAppCreate. A factory returning null is skipped, and any exception is only logged.
     */
    public static void InitAppInit(Application app) {
        try {
            IAppInitFactory factory = (IAppInitFactory) Class.forName("com.dalbelio.appinitimpl.AppInitFactory").newInstance();
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            init_params.put("app", app);
            IAppInit impl = factory.createImpl(init_params);
            if (impl != null) {
                impl.onAppCreate();
            }
        } catch (Exception e) {
            Log("Error: Create internal application initialization system");
        }
    }

    /**
     * Chooses initialization parameters by the lowercased STORE_ID; an unknown store id passes an
     * empty map to the factory. Any exception, including a missing factory class or a JSON error,
     * leaves mInternalInAppSystem null, which hasInAppSupport and isInAppEnabled then report.
     */
    public void createInternalInAppSystem() {
        Log("createInternalInAppSystem");
        try {
            IInAppFactory factory = (IInAppFactory) Class.forName("com.dalbelio.inappimpl.InAppFactory").newInstance();
            HashMap<String, Object> init_params = new HashMap<String, Object>();
            // Uses the one-argument getter, so a missing STORE_ID gives an empty string that
            // matches no branch.
            String service_to_create = getResourceString(STORE_ID);
            if (service_to_create.toLowerCase().equals(STORE_ID_GOOGLE)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mActivityCode", GOOGLE_INAPP_ACTIVITY_CODE);
                init_params.put("mPublicKey", getResourceString(PLAYSTORE_PUBLIC_KEY));
            } else if (service_to_create.toLowerCase().equals(STORE_ID_AMAZON)) {
                init_params.put("mMainActivity", mGameActivity);
            } else if (service_to_create.toLowerCase().equals(STORE_ID_AMAZON_ARBOR)) {
                init_params.put("mMainActivity", mGameActivity);
            } else if (service_to_create.toLowerCase().equals(STORE_ID_PIXTEL)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("pixtel_key", getResourceString("pixtel_key"));
                // Builds the purchase prefix from game id, variant, original version type and
                // platform, all lowercased. For example, ids ab and x, version full and platform
                // PHONE give abx_full_phone_.
                final String prefix = (getShortGameID() + getResourceString(GAME_SHORT_VARIANT) + '_' + getOriginalVersionType() + "_" + getPlatform() + '_').toLowerCase();
                init_params.put("prefix_game", prefix);
                InAppCallback initCallback = new InAppCallback() {

                    @Override
                    public void callback(HashMap<String, Object> args) {
                        // Defaults to an empty JSON object when the store reports no payload, so
                        // the engine always receives parseable text.
                        String initcallbackJson = "{}";
                        if (args.containsKey("initcallbackJson")) {
                            initcallbackJson = (String) args.get("initcallbackJson");
                        }
                        Log("pixtelInitCallback = " + initcallbackJson);
                        pixtelInitCallback(initcallbackJson);
                    }
                };
                init_params.put("pixtelInitCallback", initCallback);
            } else if (service_to_create.toLowerCase().equals(STORE_ID_PLAYPHONE)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mActivityCode", GOOGLE_INAPP_ACTIVITY_CODE);
                init_params.put("mPublicKey", getResourceString(PLAYSTORE_PUBLIC_KEY));
            } else if (service_to_create.toLowerCase().equals(STORE_ID_NOOK)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mIdService", getResourceString("fortumo_id_service"));
                init_params.put("mSecretKey", getResourceString("fortumo_secret_key"));
                //creation of object which store info about game. we need past it in inapp impl.
                JSONObject jsonGameInfo = new JSONObject();
                // The short id is lowercased before the variant is appended; the variant keeps its
                // stored case.
                jsonGameInfo.put("mShortGameId", (getShortGameID().toLowerCase() + getResourceString(GAME_SHORT_VARIANT)));
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                // The currency label depends only on whether the short game id equals dg.
                jsonGameInfo.put("mCurrency", getShortGameID().equals("dg") ? "Mana" : "Coins");
                init_params.put("mJsonGameInfo", jsonGameInfo);
            } else if (service_to_create.toLowerCase().equals(STORE_ID_TRICOLOR)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mAppId", getResourceString("namePackage"));
                init_params.put("mAppKey", getResourceString("sperasoft_key"));
            } else if (service_to_create.toLowerCase().equals("ea")) {
                init_params.put("mMainActivity", mGameActivity);
                //creation of object which store info about game. we need past it in inapp impl.
                JSONObject jsonGameInfo = new JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                init_params.put("mJsonGameInfo", jsonGameInfo);
            } else if (service_to_create.toLowerCase().equals("demo")) {
                init_params.put("mMainActivity", mGameActivity);
                //creation of object which store info about game. we need past it in inapp impl.
                JSONObject jsonGameInfo = new JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                init_params.put("mJsonGameInfo", jsonGameInfo);
            } else if (service_to_create.toLowerCase().equals("ifree")) {
                init_params.put("mMainActivity", mGameActivity);
                //creation of object which store info about game. we need past it in inapp impl.
                JSONObject jsonGameInfo = new JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                init_params.put("mJsonGameInfo", jsonGameInfo);
            } else if (service_to_create.toLowerCase().equals("samsung")) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mItemGroupId", getResourceString("samsung_inapp_group_id"));
                //creation of object which store info about game. we need past it in inapp impl.
                JSONObject jsonGameInfo = new JSONObject();
                // This store receives a shorter game description: only short id, version type and
                // platform.
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                init_params.put("mJsonGameInfo", jsonGameInfo);
            } else if (service_to_create.toLowerCase().equals("mysdk")) {
                init_params.put("mMainActivity", mGameActivity);
                // tag's callback
                InAppCallback setTagCallback = new InAppCallback() {

                    @Override
                    public void callback(HashMap<String, Object> tagStringMap) {
                        // Only the map keys are used as tags; values are ignored and null keys are
                        // skipped.
                        for (String userTag : tagStringMap.keySet()) {
                            if (userTag != null) {
                                GameService.setTag(userTag);
                                GameService.Log("setTag: " + userTag);
                            }
                        }
                    }
                };
                init_params.put("mSetTagCallback", setTagCallback);
                InAppCallback removeTagCallback = new InAppCallback() {

                    @Override
                    public void callback(HashMap<String, Object> tagStringMap) {
                        for (String userTag : tagStringMap.keySet()) {
                            if (userTag != null) {
                                GameService.removeTag(userTag);
                                GameService.Log("removeTag: " + userTag);
                            }
                        }
                    }
                };
                init_params.put("mRemoveTagCallback", removeTagCallback);
                // callback for change user
                InAppCallback changeUserCallback = new InAppCallback() {

                    @Override
                    public void callback(String newUser) {
                        // An absent previous user reads as empty and a null new user becomes
                        // empty, so switching from no user to no user does nothing.
                        String previousUser = Game.getGameResource().getSetting("activeUser", "");
                        if (newUser == null) {
                            newUser = "";
                        }

                        if (newUser.compareTo(previousUser) != 0) {
                            Game.getGameResource().setSetting("activeUser", newUser);
                            // The engine is told to switch users only when the name actually
                            // changed, and it receives the document path as docPath computes it at
                            // that moment.
                            OFAndroidApp.changeUser_onCommonThread(docPath());
                        }
                    }
                };
                init_params.put("mChangeUser", changeUserCallback);
            } else if (service_to_create.toLowerCase().equals(STORE_ID_HUAWEI)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("AppId", getResourceString("huawei_app_id"));
                init_params.put("CpId", getResourceString("huawei_cp_id"));
                init_params.put("publicKey", getResourceString("huawei_public_key"));
                init_params.put("privateKey", getResourceString("huawei_private_key"));
            } else if (service_to_create.toLowerCase().equals(STORE_ID_BAZAR)) {
                init_params.put("mMainActivity", mGameActivity);
                init_params.put("mPublicKey", getResourceString("playstore_public_key"));
            }
            // The parameters must be complete before this call, because the factory builds the
            // implementation from them.
            mInternalInAppSystem = factory.createImpl(init_params);
            // Default route for purchase results that arrive without a buyInApp callback. The
            // reply is moved to the engine's common thread before buyInAppSend runs, and inAppId
            // comes from the result map.
            mInternalInAppSystem.setDefaultBuyInAppCallback(new InAppCallback() {

                @Override
                public void callback(final HashMap<String, Object> args) {
                    OFAndroidApp.invokeOnCommonThread(new Runnable() {
                        @Override
                        public void run() {
                            GameService.buyInAppSend(0, ((String) args.get("receiptString")),
                                                           ((Boolean) args.get("success")),
                                                           ((String) args.get("errorMsg")),
                                                           ((String) args.get("inAppId")));
                        }
                    });
                }
            });
            mInternalInAppSystem.setSplashCallback(new InAppCallbackBool() {

                @Override
                public boolean callback() {
                    return isSplashScreenActive();
                }
            });
            // onCreate runs only after both callbacks are installed, so the implementation can use
            // them during start-up.
            mInternalInAppSystem.onCreate();
        } catch (Exception ex) {
            mInternalInAppSystem = null;
        }
        Log("endCreateInternalInAppSystem " + (mInternalInAppSystem != null));
    }

    /**
     * Safe to call again, because an existing instance is kept. Each callback unpacks a HashMap
     * whose keys may be missing, using false, empty strings and opaque 0 as defaults before
     * calling the native side.
     */
    private void createFacebook() {
        Log("createFacebook");
        if (mFacebookImpl != null) {
            return;
        }
        try {
            mFacebookImpl = (ISocialNetwork) Class.forName("com.dalbelio.facebook.FacebookImpl").newInstance();
            HashMap<String, Object> initParametrs = new HashMap<String, Object>();
            initParametrs.put("mActivity", mGameActivity);
            initParametrs.put("connectFacebookCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            long opaque = 0;
                            String name = "";
                            String accessToken = "";
                            String mail = "";
                            boolean isConnect = false;
                            if (arg != null) {
                                if (arg.containsKey("isConnect")) {
                                    isConnect = (Boolean) arg.get("isConnect");
                                }
                                if (arg.containsKey("id")) {
                                    // The id value is forwarded as the first string argument of
                                    // the native connect callback.
                                    name = (String) arg.get("id");
                                }
                                if (arg.containsKey("accessToken")) {
                                    accessToken = (String) arg.get("accessToken");
                                }
                                if (arg.containsKey("mail")) {
                                    mail = (String) arg.get("mail");
                                }
                                if (arg.containsKey("opaq")) {
                                    // The opaq value must be a Long, the same type the request
                                    // methods pass in.
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            connectFacebookCallback(opaque, isConnect, name, accessToken, mail);
                        }
                    });
            initParametrs.put("checkLikeFacebookCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            long opaque = 0;
                            String status = "";
                            boolean isLike = false;
                            if (arg != null) {
                                if (arg.containsKey("isLike")) {
                                    isLike = (Boolean) arg.get("isLike");
                                }
                                if (arg.containsKey("msg")) {
                                    status = (String) arg.get("msg");
                                }
                                if (arg.containsKey("opaq")) {
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            checkLikeFacebookCallback(opaque, isLike, status);
                        }
                    });
            initParametrs.put("shareFacebookCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            long opaque = 0;
                            boolean isShare = false;
                            if (arg != null) {
                                if (arg.containsKey("isShare")) {
                                    isShare = (Boolean) arg.get("isShare");
                                }
                                if (arg.containsKey("opaq")) {
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            shareFacebookCallback(opaque, isShare);
                        }
                    });
            // Any failure during creation, including createImpl throwing, nulls the field;
            // isFacebookSupport then reports false and the share and connect methods answer with
            // failure callbacks.
            mFacebookImpl.createImpl(initParametrs);
        } catch (Exception ex) {
            mFacebookImpl = null;
        }
        Log("endCreateFacebook");
    }

    /**
     * Same pattern as createFacebook. The consumer key, secret and callback resource values are
     * copied under their own key names.
     */
    private void createTwitter() {
        Log("createTwitter");
        if (mTwitterImpl != null) {
            return;
        }
        try {
            mTwitterImpl = (ISocialNetwork) Class.forName("com.dalbelio.twitter.TwitterImpl").newInstance();
            HashMap<String, Object> initParam = new HashMap<String, Object>();
            initParam.put("mActivity", mGameActivity);
            initParam.put(TWITTE_CONSUMER_KEY, getResourceString(TWITTE_CONSUMER_KEY));
            initParam.put(TWITTE_CONSUMER_SECRET, getResourceString(TWITTE_CONSUMER_SECRET));
            initParam.put(TWITTE_CONSUMER_OAUTH, getResourceString(TWITTE_CONSUMER_OAUTH));
            initParam.put("connectTwitterCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            Log("connectTwitterCallback");

                            long opaque = 0;
                            String name = "";
                            boolean isConnect = false;
                            if (arg != null) {
                                if (arg.containsKey("isConnect")) {
                                    isConnect = (Boolean) arg.get("isConnect");
                                }
                                if (arg.containsKey("id")) {
                                    name = (String) arg.get("id");
                                }
                                if (arg.containsKey("opaq")) {
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            connectTwitterCallback(opaque, isConnect, name);
                        }
                    });
            initParam.put("shareTwitterCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            Log("shareTwitterSendCallback");

                            long opaque = 0;
                            boolean isSharing = false;
                            if (arg != null) {
                                if (arg.containsKey("isSharing")) {
                                    isSharing = (Boolean) arg.get("isSharing");
                                }
                                if (arg.containsKey("opaq")) {
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            shareTwitterCallback(opaque, isSharing);
                        }
                    });
            // The implementation reports follow checks under this key, and the result is routed to
            // checkFollowTwitterCallback.
            initParam.put("checkLikeTwitterCallback",
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            Log("checkFollowTwitterSendCallback");

                            long opaque = 0;
                            String status = "";
                            boolean isFollow = false;
                            if (arg != null) {
                                if (arg.containsKey("isFollow")) {
                                    isFollow = (Boolean) arg.get("isFollow");
                                }
                                if (arg.containsKey("msg")) {
                                    status = (String) arg.get("msg");
                                }
                                if (arg.containsKey("opaq")) {
                                    opaque = (Long) arg.get("opaq");
                                }
                            }
                            checkFollowTwitterCallback(opaque, isFollow, status);
                        }
                    });
            mTwitterImpl.createImpl(initParam);
        } catch (Exception ex) {
            mTwitterImpl = null;
        }
        Log("endCreateTwitter " + (mTwitterImpl != null));
    }

    /**
     * Unlike the other creators, it has no early return, so a second call replaces the existing
     * instance.
     */
    private void createGooglePlus() {
        Log("createSocialNetwork");
        try {
            mGooglePlus = (ISocialNetwork) Class.forName("com.dalbelio.socialnetworkimpl.SocialNetworkImpl").newInstance();
            HashMap<String, Object> initParam = new HashMap<String, Object>();
            initParam.put("mActivity", mGameActivity);
            initParam.put("mService", mGameService);
            mGooglePlus.createImpl(initParam);
        } catch (Exception ex) {
            mGooglePlus = null;
        }
        Log("endCreateSocialNetwork " + (mGooglePlus != null));
    }

    /**
     * Skipped below API level HONEYCOMB and when an instance already exists; the layout id is
     * looked up by name at run time.
     */
    private void createLootsie() {
        Log("createLootsie");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (mLootsie != null) {
            return;
        }
        try {
            mLootsie = (GSNEverything) Class.forName("com.dalbelio.gamesocialnetworkimpl.GSNImpl_Lootsie").newInstance();
            HashMap<String, Object> initParam = new HashMap<>();
            initParam.put("mMainActivity", mGameActivity);
            initParam.put("mLinearLayout", Game.getGameResource().getResourceId("id", "rewardList_test"));
            initParam.put("LootsieKey", getResourceString("LootsieKey"));
            initParam.put("IAvailablePoint",
                    new ILootsieCallback() {
                        @Override
                        public void updatePoint(int points) {
                            GameService.lootsieUpdatePoint(points);
                        }

                        @Override
                        public void connect(boolean arg) {
                            GameService.lootsieConnect(arg);
                        }

                        @Override
                        public void showLootsieLayout() {
                            // The layout request is moved to the engine's common thread, while
                            // point and connect updates call the native side directly on whatever
                            // thread reports them.
                            OFAndroidApp.invokeOnCommonThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameService.lootsieShowLayout();
                                }
                            });
                        }
                    });
            mLootsie.createImpl(initParam);
        } catch (Exception exc) {
            mLootsie = null;
        }
        Log("endCreateLootsie " + (mLootsie != null));
    }

    /**
     * Gated by getSupportGSN, so with showUI false a Google Play player who signed out is not
     * reconnected. For the known stores, it builds achievement and leaderboard maps from
     * space-separated id lists in the resources.
     */
    private void createGameSocialNetwork(boolean showUI) {
        Log("createGameSocialNetwork");
        if (!getSupportGSN(showUI)) {
            return;
        }
        try {
            String service_to_create = getResourceString(STORE_ID, "").toLowerCase();
            mGameSocialNetwork = (GSNEverything) Class.forName("com.dalbelio.gamesocialnetworkimpl.GSNImpl").newInstance();
            HashMap<String, Object> initParam = new HashMap<String, Object>();
            initParam.put("mMainActivity", mGameActivity);
            String prefix = null;
            // Only the Google Play branch passes an app id and uses showUI as the auto-connect
            // flag.
            if (service_to_create.equals(STORE_ID_GOOGLE)) {
                initParam.put("mAppId", getResourceString(GAME_SERVICE_APP_ID));
                initParam.put("mAutoConnect", showUI);
                prefix = "google_";
            } else if (service_to_create.equals(STORE_ID_AMAZON)) {
                prefix = "amazon_";
            } else if (service_to_create.equals(STORE_ID_AMAZON_ARBOR)) {
                prefix = "amazon_";
            }
            if (prefix != null) {
                // Each listed name is looked up with dots turned into underscores and the store
                // prefix added. With prefix google_ and list a.one b.two, the keys google_a_one
                // and google_b_two are read, defaulting to the string null. An empty list yields a
                // single empty name.
                String achivments = getResourceString(prefix + "all_achievments");
                String[] splitAchievements = achivments.split(" ");
                Map<String, String> achievementsArray = new HashMap<String, String>();
                for (String i : splitAchievements) {
                    achievementsArray.put(i, getResourceString((prefix + i).replace(".", "_"), "null"));
                }
                Map<String, String> boardArray = null;
                achivments = getResourceString(prefix + "all_leaderboard");
                if (achivments != null) {
                    String[] splitLeaderBoard = achivments.split(" ");
                    boardArray = new HashMap<String, String>();
                    for (String i : splitLeaderBoard) {
                        boardArray.put(i, getResourceString((prefix + i).replace(".", "_"), "null"));
                    }
                }
                initParam.put("mAchievements", achievementsArray);
                initParam.put("mLeaderboard", boardArray);
            }
            // A false result is only logged; the instance stays assigned, so hasGameSocialNetwork
            // still reports true.
            if (!mGameSocialNetwork.createImpl(initParam)) {
                Log("Can't create game social network");
            }
        } catch (Exception ex) {
            Log("FatalError: Create game social network");
            mGameSocialNetwork = null;
        }
        Log("endCreateGameSocialNetwork " + (mGameSocialNetwork != null));
    }

    /**
     * Explicit user requests (showUI true) always pass. Otherwise only the Google Play store
     * consults the stored supportGSN flag, which defaults to true; other stores always pass.
     */
    private boolean getSupportGSN(boolean showUI) {
        boolean supportGSN = true;
        if (!showUI) {
            String store_id = getResourceString(STORE_ID);
            if ((store_id != null) && (store_id.toLowerCase().equals(STORE_ID_GOOGLE))) {
                supportGSN = Game.getGameResource().getSetting("supportGSN", true);
            }
        }
        return supportGSN;
    }

    /**
     * Stored only for the Google Play store, the only case in which getSupportGSN reads it.
     */
    private void setSupportGSN(boolean supportGSN) {
        String store_id = getResourceString(STORE_ID, "");
        if (store_id.toLowerCase().equals(STORE_ID_GOOGLE)) {
            Game.getGameResource().setSetting("supportGSN", supportGSN);
        }
    }

    /**
     * Returns available memory in whole megabytes, rounded down, or 0 when the system flags low
     * memory. For example, availMem of 314572800 bytes gives 300.
     */
    private long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) mGameActivity.getSystemService(GameActivity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.lowMemory) {
            return 0;
        }
        return (memoryInfo.availMem / (1024 * 1024));
    }

    /**
     * Order matters: corrected in-app ids are loaded before the in-app system, and the native
     * engine starts last, with the document path, after every Java subsystem exists. The game
     * social network is created without UI, so the stored opt-out applies.
     */
    private void initGame() {
        initCorrectedInApps(mGameActivity);

        createInternalInAppSystem();
        createGooglePlus();
        mAndroidSound = new AndroidSound(mGameService);
        createAnalyticsSystem();
        createGameSocialNetwork(false);
        createTwitter();
        createFacebook();

        mGameUnlockRececver = new GameUnlockReceiver();
        // The receiver is registered with an empty IntentFilter; onDestroy unregisters the same
        // object.
        mGameActivity.registerReceiver(mGameUnlockRececver, new IntentFilter());
        OFAndroidApp.init_onCommonThread(mGameService, docPath());
    }

    private void convertOldSaveDD() {
        // Runs the save conversion only for the game whose short id is dd.
        if (getResourceString(SHORT_GAME_ID).equals("dd")) {
            Utils.ConvertOldSaveDD(mGameActivity);
        }
    }

    public void exitGame() {
        Log("-->>exit game!!!!!");
        mGameActivity.finish();
    }

    /**
     * Returns the active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Needs an active, connected network of the given type. Any other type, such as ethernet,
        // makes both this and isConnectedWifi return false while isConnected can still be true.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public boolean allInternetConnectionIsAvailable() {
        return isConnected(mGameActivity);
    }

    public boolean mobileInternetConnectionIsAvailable() {
        return isConnectedMobile(mGameActivity);
    }

    public boolean wifiInternetConnectionIsAvailable() {
        return isConnectedWifi(mGameActivity);
    }

    /**
     * Returns false at once unless the flush feature is enabled. Otherwise a pending trim-memory
     * signal wins and is cleared; failing that, a flush is requested when available memory is 0 or
     * below the configured need. For example, a need of 200 with 150 MB free gives true.
     */
    public boolean isFlushMemory(long neededMemory) {
        boolean needSupportFlush = Game.getGameResource().getBoolean(SUPPORT_FLUSH);
        if (!needSupportFlush) {
            return false;
        }
        // SIZE_AVAILABLE_RAM must hold a whole number of megabytes; an empty or non-numeric value
        // throws NumberFormatException to the caller.
        long needMemory = Long.parseLong(getResourceString(SIZE_AVAILABLE_RAM));
        boolean needFlush = false;
        // The flag is read and reset under the lock, so one trim signal causes exactly one flush.
        synchronized (this) {
            if (mTrimMemory) {
                needFlush = mTrimMemory;
                mTrimMemory = false;
            }
        }
        if (!needFlush) {
            long availableMemory = getAvailableMemory();
            if (availableMemory <= 0 || availableMemory < needMemory) {
                needFlush = true;
            }
        }
        return needFlush;
    }

    public void onRestart() {
        if (mGameUnlockRececver != null) {
            // Sets a static flag on the receiver class rather than on an instance, and only once a
            // receiver has been registered.
            GameUnlockReceiver.IS_NEED_RELOAD = true;
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onRestart();
        }
    }

    /**
     * Registers this object as the event proxy before attaching listeners, and clears alarms and
     * notifications before resuming the engine. A missing game social network is re-created here
     * without UI, so one dropped after sign-out stays absent.
     */
    public void onResume() {
        Log("onResume");
        CppEventManager.setProxy(this);
        attachEvents();
        if (digitalStarImpl != null) {
            digitalStarImpl.onResume();
        }
        clearLocalNotifications();
        // The alarm-launch flag is passed once and then cleared, so later resumes report false.
        OFAndroidApp.resume_onCommonThread(mLaunchedFromAlarm);
        mLaunchedFromAlarm = false;
        mAndroidSound.onResume();
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onResume();
        }
        if (mAdManager != null) {
            mAdManager.onResume();
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onResume(mGameActivity);
        } else {
            createGameSocialNetwork(false);
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onResume(getResourceString(FACEBOOK_APP_ID));
        }
        if (mTwitterImpl != null) {
            mTwitterImpl.onResume(null);
        }
        // Resumes every registered analytics back end, including those added by the static
        // CreateExtendsLibs.
        for (AnalyticsEverething analytic : mAnalyticsSystem.values()) {
            analytic.onResume(mGameActivity);
        }
        if (mLootsie != null) {
            mLootsie.onResume(mGameActivity);
        }

        Log("onResume end");
    }

    /**
     * Forwards the result to each existing subsystem in turn; each one is expected to ignore
     * request codes that are not its own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log("onActivityResult");
        if (mFacebookImpl != null) {
            mFacebookImpl.onActivityResult(requestCode, resultCode, data);
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.handleActivityResult(requestCode, resultCode, data);
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onActivityResult(requestCode, resultCode, data);
            // After the social network handles its result, a sign-out is stored as supportGSN
            // false and the instance is destroyed. getSupportGSN then blocks automatic re-creation
            // in onResume until the player opens achievements again.
            boolean supportGSN = !mGameSocialNetwork.isLogOut();
            setSupportGSN(supportGSN);
            if (!supportGSN) {
                mGameSocialNetwork.onDestroy();
                mGameSocialNetwork = null;
            }
        }
        if (mGooglePlus != null) {
            mGooglePlus.onActivityResult(requestCode, resultCode, data);
        }
        if (mAdManager != null) {
            mAdManager.onActivityResult(requestCode, resultCode, data);
        }
        Log("onActivityResult end");
    }

    public void onNewIntent(Intent intent) {
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Subsystems pause first, then the engine, and the proxy is removed last. Between onPause and
     * the next onResume, CppEventManager has no proxy to send events through.
     */
    public void onPause() {
        Log("onPause");
        if (mAndroidSound != null) {
            mAndroidSound.onPause();
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onPause();
        }
        if (mAdManager != null) {
            mAdManager.onPause();
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onPause();
        }
        for (AnalyticsEverething analytic : mAnalyticsSystem.values()) {
            analytic.onPause(mGameActivity);
        }
        if (mLootsie != null) {
            mLootsie.onPause();
        }
        OFAndroidApp.pause_onCommonThread();
        CppEventManager.setProxy(null);
        Log("onPause end");
    }

    /**
     * Starts only the ad manager, Facebook, game social network and Google Play wrappers;
     * analytics and the in-app system are not told about onStart.
     */
    public void onStart() {
        Log("onStart");
        if (mAdManager != null) {
            mAdManager.onStart();
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onStart();
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onStart(mGameActivity);
        }
        if (mGooglePlus != null) {
            mGooglePlus.onStart();
        }
        Log("onStart end");
    }

    /**
     * Stops analytics and the in-app system but not the game social network.
     */
    public void onStop() {
        Log("onStop");
        if (mAdManager != null) {
            mAdManager.onStop();
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onStop();
        }
        if (mGooglePlus != null) {
            mGooglePlus.onStop();
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onStop();
        }
        for (AnalyticsEverething analytic : mAnalyticsSystem.values()) {
            analytic.onStop(mGameActivity);
        }
        Log("onStop end");
    }

    /**
     * Destroys and nulls the subsystems listed here, stops the engine and unregisters the receiver
     * registered in initGame. The other social network wrappers and the analytics map are left as
     * they are.
     */
    public void onDestroy() {
        Log("onDestroy");
        if (mAdManager != null) {
            mAdManager.onDestroy();
            mAdManager = null;
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onDestroy();
            mGameSocialNetwork = null;
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onDestroy();
            mInternalInAppSystem = null;
        }
        if (mLootsie != null) {
            mLootsie.onDestroy();
            mLootsie = null;
        }
        OFAndroidApp.destroy_onCommonThread();
        mGameActivity.unregisterReceiver(mGameUnlockRececver);
        Log("onDestroy end");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the engine; any other key returns false so the
        // activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OFAndroidApp.backPressed_onCommonThread();
            return true;
        }
        return false;
    }

    /**
     * For each down, up or move event, every current pointer is reported with its id and position,
     * followed by one extra report with id -1 carrying the first pointer's position. A pointer-up
     * therefore also reports pointers that stay down. Always returns true, so the activity
     * consumes the event.
     */
    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int numPointers = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN : {
                for (int i = 0; i < numPointers; ++i) {
                    OFAndroidApp.touchDown_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchDown_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
            } case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                for (int i = 0; i < numPointers; ++i) {
                    OFAndroidApp.touchUp_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchUp_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < numPointers; ++i) {
                    OFAndroidApp.touchMoved_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchMoved_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    @Override
    public void proxyEvent(String eventName, Object eventParam) {
        // The parameter must be a String, normally JSON text; null is sent as an empty string.
        String json = (String)eventParam;
        eventSendToCpp(eventName, (json == null)?"":json);
    }

    public void eventFromCpp(String eventName, String eventParam) {
        // Passes this object as the proxy so listeners that answer can route back to the native
        // side.
        CppEventManager.processEvent(eventName, eventParam, this);
    }

    /**
     * Runs on every resume. The terms listener is attached only when the terms helper class loads;
     * Class.forName throws rather than returning null when the class is missing, and that
     * exception is swallowed. The extra library is created once, with the activity as its
     * constructor argument.
     */
    public void attachEvents() {

        try {
            if (Class.forName(mTermsSdkClass) != null) {
                ICppEventListener eventListener = new ICppEventListener() {

                    @Override
                    public void processEvent(String eventName,
                            Object eventParam) {
                        // Maps the three button events to window types 1, 2 and 3 for
                        // showTermsInfo.
                        if (eventName.compareTo(TERMS_BUTTON) == 0) {
                            showTermsInfo(1);
                        } else if (eventName.compareTo(EULA_BUTTON) == 0) {
                            showTermsInfo(2);
                        } else if (eventName.compareTo(PRIVACY_POLYCY_BUTTON) == 0) {
                            showTermsInfo(3);
                        }
                    }
                };
                CppEventManager.attachListener(TERMS_BUTTON, eventListener);
                CppEventManager.attachListener(EULA_BUTTON, eventListener);
                CppEventManager.attachListener(PRIVACY_POLYCY_BUTTON, eventListener);
            }
        } catch (Exception ex) {

        }
        if (digitalStarImpl == null) {
            try {
                Class<?> cl = Class
                        .forName(DigitaslStarClass);
                Constructor<?> cons = cl.getConstructor(Activity.class);
                digitalStarImpl = (IExtendLibs) cons
                        .newInstance(mGameActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the helper's ShowWindow(Activity, int) through reflection; any failure, including a
     * missing class or method, is ignored.
     */
    public void showTermsInfo(int typeButton) {
        try {
            Class<?> cl = Class.forName(mTermsSdkClass);
            Method method = cl.getMethod("ShowWindow", Activity.class, int.class);
            if (method != null) {
                method.invoke(this, mGameActivity, typeButton);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void attachListener(String eventName) {
        eventAttachListener(eventName);
    }

    @Override
    public void detachListener(String eventName) {
        eventDetachListener(eventName);
    }

    /**
     * Builds dataDir/files, plus /prefix when the app init system supplies one, and creates the
     * directories on every call. For example, dataDir /data/data/app with prefix round gives
     * /data/data/app/files/round.
     */
    public String docPath() {
        File documentsPart = new File(mGameActivity.getApplicationInfo().dataDir);
        String appendProdixForDDRound = FILES_DIR;
        try {
            // Without the factory class or an implementation with a prefix, the plain files
            // directory is used.
            IAppInitFactory factory = (IAppInitFactory) Class.forName("com.dalbelio.appinitimpl.AppInitFactory").newInstance();
            if (factory != null) {
                IAppInit impl = factory.getImpl();
                if (impl != null) {
                    String tmpPostfix = impl.getDocumentPathPrefix();
                    if (tmpPostfix != null) {
                        appendProdixForDDRound += "/" + tmpPostfix;
                    }
                }
            }
        } catch (Exception e) {

        }
        File resultFile = new File(documentsPart, appendProdixForDDRound);
        resultFile.mkdirs();
        return resultFile.getAbsolutePath();
    }

    public boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public boolean createDirectory(String path) {
        File file = new File(path);
        return file.mkdirs();
    }

    /**
     * Overrides ContextWrapper.deleteFile, which takes a name inside the app's private files
     * directory; here the argument is used as a full path.
     */
    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }

    public void enableWaiting(boolean activate) {
        mGameActivity.longOperation(activate);
    }

    /**
     * Returns without reply when purchases are disabled or no in-app system exists, so the native
     * side gets no answer for this opaque.
     */
    public void retrievePurchases(long opaque) {
        try {
            if (!checkInAppEnabled())
                return;
            if(mInternalInAppSystem != null) {
                InAppCallback retrievePurchasesCallback = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> args) {
                        // Unpacks items and opaque from the reply; opaque must be a Long.
                        GameService.retrievePurchasesSend(((String)args.get("items")), (Long)args.get("opaque"));
                    }
                };
                mInternalInAppSystem.retrievePurchases(opaque, retrievePurchasesCallback);
            }
        } catch (Exception e) {
            Log("Couldn't retrieve purchases");
        }
    }

    public void retrievePriceList(String itemIds, long opaque) {
        Utils.Log(TAG, "retrievePriceList " + itemIds);
        try {
            if (!checkInAppEnabled())
                return;
            // Ids arrive comma-separated and are not trimmed: a,b gives [a, b], while a, b keeps
            // the leading space on the second id.
            List<String> items = Arrays.asList(itemIds.split(","));
            if(mInternalInAppSystem != null) {
                InAppCallback retrievePriceCallback = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> args) {
                        GameService.retrievePriceListSend(((String)args.get("prices")), (Long)args.get("opaque"));
                    }
                };
                mInternalInAppSystem.retrievePriceList(items, opaque, retrievePriceCallback);
            }
        } catch (Exception e) {
            Log("Couldn't retrieve price list");
        }
    }

    /**
     * Failures that reach the catch still answer the engine, on a new thread, with success false,
     * the exception text and the item id, so the pending request is closed.
     */
    public void buyInApp(String itemId, long opaque) {
        try {
            if (!checkInAppEnabled())
                return;
            Log("buyInApp= " + itemId);
            if (mInternalInAppSystem != null) {
                InAppCallback buyInAppCallback = new InAppCallback() {
                    @Override
                    public void callback(final HashMap<String, Object> args) {
                        OFAndroidApp.invokeOnCommonThread(new Runnable() {
                            @Override
                            public void run() {
                                // The inAppId argument is empty here, unlike in the default
                                // purchase callback.
                                GameService.buyInAppSend(((Long)args.get("opaque")), ((String)args.get("receiptString")),
                                                ((Boolean)args.get("success")), ((String)args.get("errorMsg")) , "");
                            }
                        });
                    }
                };
                mInternalInAppSystem.buyInApp(itemId, opaque, buyInAppCallback);
            }
        } catch (Exception e) {
            Log("Couldn't buy In-App item: " + e.toString());
            new Thread(new Runnable() {
                public void run() {
                    GameService.buyInAppSend(opaque, "" , false, e.toString(),itemId);
                }
            }).start();
        }
    }

    /**
     * Launches the external purchase activity on the UI thread and passes a serializable callback
     * in the intent extras. The result comes back through buyManaSendExternalInAppSystem with the
     * opaque and isBuy values from the reply map.
     */
    public void buyManaExternalInAppSystem(final long opaque) {
        try {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    InAppCallbackExternalSystem callback = new InAppCallbackExternalSystem() {
                        private static final long serialVersionUID = 1L;
                        // The custom serialization methods are empty, so none of this object's
                        // state is written or read; the callback uses only the map it is later
                        // given.
                        private void writeObject(ObjectOutputStream out) {

                        }

                        @SuppressWarnings("unused")
                        private void readObject(ObjectInputStream in) {

                        }

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            long opaque = ((Long) arg.get("opaque")).longValue();
                            boolean result = ((Boolean) arg.get("isBuy")).booleanValue();
                            GameService.buyManaSendExternalInAppSystem(opaque, result);
                        }
                    };
                    Intent intentInapp = null;
                    try {
                        // If the activity class is not packaged, the launch is abandoned and the
                        // engine receives no reply.
                        Class<?> cl = Class.forName("com.dalbelio.inappimpl.InAppImpl");
                        intentInapp = new Intent(mGameActivity, cl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }

                    intentInapp.putExtra("mCallback", callback);
                    intentInapp.putExtra("mOpaque", opaque);
                    intentInapp.putExtra("mIdService", getResourceString("fortumo_id_service"));
                    intentInapp.putExtra("mSecretKey", getResourceString("fortumo_secret_key"));
                    mGameActivity.startActivity(intentInapp);
                }
            });
        } catch (Exception ex) {
            Log("Can't create external in-app system");
        }
    }

    // debug menu: opens the ads test screen
    public void showDebugAd() {
        Intent i = new Intent(this, TestAdsActivity.class);
        mGameActivity.startActivity(i);
    }

    /**
     * As with the other purchase calls, a disabled or missing in-app system means the engine gets
     * no consume reply.
     */
    public void consumeInApp(String itemId, long opaque) {
        try {
            if (!checkInAppEnabled())
                return;
            if (mInternalInAppSystem != null) {
                InAppCallback consumeInAppCallback = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> args) {
                        GameService.consumeInAppSend(((Long)args.get("opaque")),((Boolean)args.get("success")), ((String)args.get("errorMsg")));
                    }
                };
                mInternalInAppSystem.consumeInApp(itemId, opaque, consumeInAppCallback);
            }
        } catch (Exception e) {
            Log("Couldn't consumeInApp");
        }
    }

    /**
     * Reads the whole asset into memory and parses it as one JSON object. An absent asset leaves
     * correctedInApps unchanged; a parse error sets it to null.
     */
    public void initCorrectedInApps(Context context) {
        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open("correctedInApps.json.amr");
        } catch (IOException e) {
        }
        if (stream == null) {
            return;
        }
        try {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            correctedInApps = new JSONObject(new String(data));
        } catch (Exception e) {
            correctedInApps = null;
        }
    }

    public String getFullCorrectedInAppId(String inAppId) {
        // Ids missing from the map map to themselves: with {a: b}, a gives b and c gives c.
        return correctedInApps != null ? correctedInApps.optString(inAppId, inAppId) : inAppId;
    }

    /**
     * Reverse lookup by linear scan over the keys: with {a: b}, b gives a. If several originals
     * map to the same id, the first key the iterator returns wins; an unknown id is returned
     * unchanged.
     */
    public String getFullOriginalInAppId(String correctedId) {
        if (correctedInApps != null) {
            Iterator<String> keys = correctedInApps.keys();
            while (keys.hasNext()) {
                String originalId = keys.next();
                try {
                    if (((String) correctedInApps.get(originalId)).compareTo(correctedId) == 0) {
                        return originalId;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return correctedId;
    }

    // on debug builds with an empty assets folder, resources are read from external storage
    private String pathToAssets(String path) {
        // Computed once. An unreadable asset root counts as non-empty, so only a listing that
        // really returns zero entries turns debug mode on.
        if (folderNameToAssets == null) {
            int counts = 1;
            try {
                counts = mGameActivity.getAssets().list(File.separator).length;
            } catch (IOException e) {
            }
            if (counts == 0) {
                DebugAssets = true;
            }

            folderNameToAssets = "";
            if (DebugAssets) {
                // The folder name is made of the game id, the lowercased version type, the
                // lowercased store, and phone or tablet from the platform. For example, g1, FULL,
                // GOOGLE and TABLET_HD give g1-full-google-tablet.
                folderNameToAssets = getGameID() + "-" + getVersionType().toLowerCase() + "-" + getStore().toLowerCase() + "-" + (getPlatform().toLowerCase().contains("phone") ? "phone" : "tablet");
            }
        }
        String result = null;
        // Returns a path under external storage only when debug mode is on and the folder exists;
        // otherwise null, and callers fall back to packaged assets.
        if (DebugAssets) {
            String actualPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderNameToAssets;
            if (new File(actualPath).exists()) {
                result = actualPath + File.separator + path;
            }
        }
        return result;
    }

    /**
     * The reply is always sent: any failure leaves data as an empty array, so the engine sees size
     * 0.
     */
    public void loadResource(String fileName, long opaque) {
        byte[] data = new byte[0];
        try {
            // Only a .json extension gets .amr appended, so levels/a.json becomes
            // levels/a.json.amr; a dot at index 0 is not treated as an extension.
            int tmpId = fileName.lastIndexOf('.');
            if (tmpId > 0) {
                String extension = fileName.substring(tmpId + 1);
                if (extension.equals("json")) {
                    fileName += ".amr";
                }
            }

            // The directory part gets one separator prepended, so the files-directory branch below
            // matches names that give the data directory path without its leading separator.
            String dirPathToFile = File.separator + fileName.substring(0, Math.max(0, fileName.lastIndexOf(File.separator)));

            // Asset paths are relative, so one leading separator is stripped before any lookup.
            if (fileName.startsWith(File.separator)) {
                fileName = fileName.substring(1);
            }
            InputStream resource_stream;
            // Sources are tried in order: the app files directory on disk, the external debug
            // folder, packaged assets when no downloader is active, and otherwise the downloader
            // with packaged assets as fallback.
            if (dirPathToFile.startsWith(mGameActivity.getApplicationInfo().dataDir +  File.separator + FILES_DIR)) {
                resource_stream = new FileInputStream(fileName);
            } else if (pathToAssets(fileName) != null) {
                resource_stream = new FileInputStream(pathToAssets(fileName));
            } else if ((mExtendedResources == null) || (!mExtendedResources.isSupport())) {
                resource_stream = mGameActivity.getAssets().open(fileName);
            } else {
                // These two names are never taken from the downloader; they always come from
                // packaged assets.
                if ((fileName.contains("music.xml")) || (fileName.contains("sounds.xml"))) {
                    resource_stream = null;
                } else {
                    resource_stream = mExtendedResources.getStream(fileName);
                }
                if (resource_stream == null) {
                    resource_stream = mGameActivity.getAssets().open(fileName);
                }
            }
            // Sizes the buffer with available() and reads it in one call.
            data = new byte[resource_stream.available()];
            resource_stream.read(data);
            resource_stream.close();
        } catch (Exception e) {
        }
        loadResourceCallback(opaque, data, data.length);
    }

    /**
     * Returns null instead of throwing when the player cannot open the file.
     */
    public Player createPlayer(String fileName, long opaque) {
        try {
            return new Player(mGameActivity, fileName, opaque);
        } catch (IOException e) {
            Log("Can't create player for \"" + fileName + "\"");
            return null;
        }
    }

    public AndroidSound getAndroidSound() {
        return mAndroidSound;
    }

    /**
     * Each entry becomes name,d or name,f followed by a newline. A missing directory makes
     * listFiles return null, the loop throws, and an empty string is returned.
     */
    public String getDirList(String pathToDir) {
        String list = "";
        try {
            File file = new File(pathToDir);
            File[] files = file.listFiles();
            for (File tmpFile : files) {
                list += tmpFile.getName() + ",";
                if (tmpFile.isDirectory()) {
                    list += "d";
                } else {
                    list += "f";
                }
                list += "\n";
            }
        } catch (Exception e) {
            Log("getDirList Exception:");
        }
        return list;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened as a file descriptor, for
     * example when it is missing.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String resourceLink) {
        try {
            return mGameActivity.getAssets().openFd(resourceLink);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty string both when the HAS_DISABLE_NET resource turns networking off and when
     * the request throws, so callers cannot tell the two apart.
     */
    public String httpSubmitRequest(String dataOut) {
        if (getResourceBoolean(HAS_DISABLE_NET, false)) {
            return "";
        }
        String str = "";
        try {
            str = Utils.httpSubmitRequest(dataOut);
        } catch (Exception e) {
        }
        return str;
    }

    public String getAppName() {
        return getResourceString(APP_NAME);
    }

    /**
     * True as soon as the in-app system was created, even if isInAppEnabled reports purchases off.
     */
    public boolean hasInAppSupport() {
        return (mInternalInAppSystem != null);

    }

    /**
     * Every purchase method checks this first; without an in-app system it is false.
     */
    public boolean isInAppEnabled() {
        if (mInternalInAppSystem != null)
            return mInternalInAppSystem.isInAppEnabled();

        return false;
    }

    private boolean checkInAppEnabled() {
        if (!isInAppEnabled()) {
            return false;
        }
        return true;
    }

    public String getFullMarketLink() {
        // An invalid or empty configured link falls back to the store-specific link.
        String marketLink = getResourceString(FULL_MARKET_LINK);
        if (!Utils.validURL(marketLink)) {
            return getUniverseStoreLink();
        }
        return marketLink;
    }

    /**
     * STORE_ID is matched case-insensitively through compareResourceString. The NOOK store reuses
     * FULL_MARKET_LINK, and any other store gets an empty string.
     */
    public String getUniverseStoreLink() {
        String storeLink = "";
        if (compareResourceString(STORE_ID, STORE_ID_AMAZON)) {
            storeLink = "amzn://apps/android?p=" + getPackage();
        } else if (compareResourceString(STORE_ID, STORE_ID_GOOGLE)) {
            storeLink = "https://play.google.com/store/apps/details?id=" + getPackage();
        } else if (compareResourceString(STORE_ID, STORE_ID_NOOK)) {
            storeLink = getResourceValue(FULL_MARKET_LINK);
        }
        return storeLink;
    }

    /**
     * Opens the store's product page for an EAN through an implicit intent; returns false when the
     * activity cannot be started.
     */
    public boolean nookStore(String ean) {
        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setAction("com.bn.sdk.shop.details");
            intent.putExtra(PRODUCT_DETAILS_EAN, ean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(intent);
            result = true;
        } catch (Exception ex) {
            Log("nookStore = Exception: " + ex.getLocalizedMessage());
        }
        return result;
    }

    public boolean openLink(String url) {
        boolean result = false;

        if (url.isEmpty()) {
            return result;
        }

        // The whole URL is lowercased and the marker removed, so nook_ean=123 yields 123, and any
        // other text around the marker stays in the EAN.
        if (url.toLowerCase().contains("nook_ean=")) {
            String ean = url.toLowerCase().replace("nook_ean=", "");
            return nookStore(ean);
        }

        // Sets FLAG_ACTIVITY_NEW_TASK; only ActivityNotFoundException is treated as failure.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(i);
            result = true;
        } catch (ActivityNotFoundException ex) {
            result = false;
        }
        return result;
    }

    public void openBrowserWithUrl(String url) {
        // The BAZAAR_REVIEW token opens the review page of this package in one specific store app;
        // if that app is missing, the error is only printed.
        if (url.equals("BAZAAR_REVIEW")){
            Intent i = new Intent(Intent.ACTION_EDIT);
            i.setData(Uri.parse("bazaar://details?id=" + this.getPackage()));
            i.setPackage("com.farsitel.bazaar");
            try {
                // Uses this wrapper's startActivity, not the activity's.
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
            return;
        }

        boolean hasError = false;
        try {
            // Text that parses as a JSON object with store nook opens the product page for its
            // ean. A parse error, or a JSON object without a store or ean key, sets hasError so
            // the text is opened as a link. A JSON object naming another store does nothing.
            JSONObject jObject = new JSONObject(url);
            if (((String)jObject.get("store")).equals("nook") ) {
                String ean = jObject.getString("ean");
                nookStore(ean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        }

        // not a store description: open it as a plain link
        if (hasError && !openLink(url)) {
            Log("Couldn't open browser with url \"" + url + "\"");
        }
    }

    /**
     * Offers a chooser of apps that accept message/rfc822, with one recipient, a subject and a
     * body; failures are only logged.
     */
    public void sendMail(String email, String subject, String text) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, text);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(Intent.createChooser(i, ""));
        } catch (Exception e) {
            Log("Couldn't send mail");
        }
    }

    public boolean hasNonConsumableInApps() {
        if (mInternalInAppSystem != null)
            return mInternalInAppSystem.hasNonConsumableInApps();
        Utils.Log("Game doesn't have internal inapp system");
        return false;
    }

    public boolean getRemoteNotification() {
        return true;
    }

    public boolean supportsRemoteNotifications() {
        return Game.getGameResource().getBoolean(SUPPORT_REMOTE_NOTIFICATION, false);
    }

    public boolean supportsLocalNotifications() {
        return Game.getGameResource().getBoolean(SUPPORT_LOCAL_NOTIFICATION);
    }

    public void setRemoteNotifications(boolean on) {

    }

    /**
     * Does nothing unless local notifications are enabled. An invalid app name is replaced by an
     * empty string, and the message fills two of the alarm's text arguments.
     */
    public void setupLocalNotification(String message, long time) {
        if (!supportsLocalNotifications()) {
            return;
        }
        String appName = getAppName();
        if (!Utils.valid(appName)) {
            appName = "";
        }
        AlarmManager.createAndScheduleAlarm(mGameActivity, appName, message, message, time);
    }

    /**
     * Called on every resume, so pending alarms and shown notifications are removed whenever the
     * game returns to the foreground.
     */
    public void clearLocalNotifications() {
        AlarmManager.clearAllAlarms(mGameActivity);
        AlarmManager.clearAllNotifications(mGameActivity);
    }

    public String getVersion() {
        // o_O is returned when the package info cannot be found.
        String versionName = "o_O";
        try {
            PackageManager manager = mGameActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackage(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public String getPackage() {
        String packageName = null;
        try {
            packageName = mGameActivity.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Any exception from the package lookup, not only a missing package, counts as not installed.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager packageManager = mGameActivity.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public String getGameID() {
        return getResourceString(GAME_ID);
    }

    public String getShortGameID() {
        return getResourceString(SHORT_GAME_ID);
    }

    /**
     * Uppercased here, so callers that compare store ids lowercase the result again.
     */
    public String getStore() {
        return getResourceString(STORE_ID).toUpperCase();
    }

    public String getPlatform() {
        return getResourceString(PLATFORM).toUpperCase();
    }

    /**
     * BAZAAR_REVIEW is passed through as a token for openBrowserWithUrl. The market link is used
     * only when the configured value fails both Utils.valid and Utils.validURL.
     */
    public String getReviewUrl() {
        String reviewUrl = getResourceString(REVIEW_URL);
        if (reviewUrl.equals("BAZAAR_REVIEW"))
            return reviewUrl;
        if (!Utils.valid(reviewUrl) && !Utils.validURL(reviewUrl)) {
            return getFullMarketLink();
        }
        return reviewUrl;
    }

    /**
     * Tries the store-specific link first and falls back to the configured market link when it
     * cannot be opened, including when it is empty.
     */
    public void rateGame() {
        String link = getUniverseStoreLink();
        if (!openLink(link)) {
            link = getFullMarketLink();
            openLink(link);
        }
    }

    /**
     * Every back end and ad network that needs a user id receives this value.
     */
    public String getUDID() {
        return Utils.getUDID(mGameActivity);
    }

    public String getAdMobID() {
        return "";
    }

    /**
     * A version type saved through setVersionType overrides the resource value; debug is returned
     * if reading throws.
     */
    public String getVersionType() {
        try {
            String version = getStoredVersionType();
            return (version != null) ? version : getOriginalVersionType();
        } catch (Exception e) {
            Log("Couldn't retrieve version type");
            return "debug";
        }
    }

    public void setVersionType(String versionType) {
        try {
            changeStoredVersionType(versionType);
        } catch (Exception e) {
            Log("Couldn't set version type");
        }
    }

    public String getOriginalVersionType() {
        return getResourceString(VERSION_TYPE);
    }

    private String getStoredVersionType() {
        return Game.getGameResource().getSetting("version", null);
    }

    private void changeStoredVersionType(String version) {
        Game.getGameResource().setSetting("version", version);
    }

    /**
     * Returns the entries as a JSON array string, choosing the source the same way as
     * loadResource; a failed or missing listing gives []. The files-directory branch matches a
     * name given without its leading separator.
     */
    private String listDir(String resourceString) {
        String[] list;
        JSONArray jArray = new JSONArray();
        try {
            if (("/" + resourceString).equals(mGameActivity.getApplicationInfo().dataDir + File.separator + FILES_DIR)) {
                File dir = new File(resourceString);
                list = dir.list();
            } else if (pathToAssets(resourceString) != null) {
                File dir = new File(pathToAssets(resourceString));
                list = dir.list();
            } else if ((mExtendedResources == null) || (!mExtendedResources.isSupport())) {
                list = mGameActivity.getAssets().list(resourceString);
            } else {
                list = mExtendedResources.getListDir(resourceString);
            }
        } catch (IOException e) {
            Log("DirList( " + resourceString + " )  IOException");
            list = null;
        }
        final int size = (list != null) ? list.length : 0;
        for (int i = 0; i < size; ++i) {
            jArray.put(list[i]);
        }
        return jArray.toString();
    }

    /**
     * Returns the default locale's country code, or an empty string if it has none.
     */
    public String getRegion() {
        String region = "";
        try {
            Locale locale = Locale.getDefault();
            region = locale.getCountry();
        } catch (Exception e) {
            Log("Couldn't retrieve region");
        }
        return region;
    }

    public String getCountry() {
        String country = "";
        try {
            country = Utils.getCountry(mGameActivity);
        } catch (Exception e) {

        }

        Log("country = " + country);
        return country;
    }

    /**
     * Starts with the default language, then the language of every available locale, each
     * uppercased and followed by a space. Duplicates and a trailing space are therefore normal, as
     * in EN EN FR.
     */
    public String getSystemLocalizationList() {
        Locale[] locales = Locale.getAvailableLocales();
        String result = Locale.getDefault().getLanguage().toUpperCase(Locale.US) + " ";
        for (int i = 0; i < locales.length; ++i) {
            result += locales[i].getLanguage().toUpperCase(Locale.US);
            result += " ";
        }
        return result;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public String getDeviceDesc() {
        return android.os.Build.BRAND + " " + android.os.Build.PRODUCT + " (" + android.os.Build.MODEL + ")";
    }

    /**
     * Never returns null: having no in-app system or a null bonus both give an empty string.
     */
    public String getBonusForInApp(String inApp) {
        String result = "";
        if (mInternalInAppSystem == null)
            return result;
        result = mInternalInAppSystem.getBonusForInApp(inApp);
        if (result == null)
            result = "";
        return result;
    }

    public String getCurrentConnectBSSID() {
        return Utils.getCurrentBSSID(mGameActivity);
    }

    public String getApkFileName() {
        return mGameActivity.getPackageResourcePath();
    }

    public boolean openParentControll() {
        return false;
    }

    /**
     * Only the running-low and running-critical levels set the flag; other levels are ignored.
     */
    public void onTrimMemory(int level) {
        if ((level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) || (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)) {
            synchronized (this) {
                mTrimMemory = true;
            }
        }
    }

    public void setSplashType(String typeName) {
        mGameActivity.setTypeSplash(typeName);
    }

    public String getResourceString(String name) {
        return Game.getGameResource().getString(name, "");
    }

    public boolean getResourceBoolean(String name) {
        return getResourceBoolean(name, false);
    }

    public boolean getResourceBoolean(String name, boolean def_value) {
        return Game.getGameResource().getBoolean(name, def_value);
    }

    public String getResourceString(String name, String def_value) {
        return Game.getGameResource().getString(name, def_value);
    }

    /**
     * Returns the value only if Utils.valid accepts it, otherwise an empty string.
     */
    public String getResourceValue(String name) {
        String value = getResourceString(name);
        if (Utils.valid(value)) {
            return value;
        }
        return "";
    }

    /**
     * Sends the same event to every registered analytics back end.
     */
    public void extendEvent(String eventName, String eventParam) {
        for (AnalyticsEverething analytic : mAnalyticsSystem.values()) {
            analytic.Event(eventName, eventParam);
        }
    }

    /**
     * The YANDEX_METRICA back end gets the event first, with a currency field and without receipt
     * data. Every other back end then gets the same map with DataSignature and PurchaseData added
     * from the receipt JSON's Data and Sig fields, or null values when the receipt does not parse.
     */
    public void eventBuyInApp(String inAppName, String price, float value, String receipt) {
        AnalyticsEverething yandexMetrica = mAnalyticsSystem.get(YANDEX_METRICA);
        AnalyticsEverething amplitude = mAnalyticsSystem.get(AMPLITUDE);
        AnalyticsEverething gameAnalytics = mAnalyticsSystem.get(GAMEANALYTICS);
        AnalyticsEverething flurry = mAnalyticsSystem.get(FLURRYANALYTICS);
        AnalyticsEverething cuebiq = mAnalyticsSystem.get(CUEBIQ);
        if (mAnalyticsSystem.size() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("InAppName", inAppName);
        params.put("InAppPrice", String.valueOf(value));
        if (yandexMetrica != null) {
            String lowerPrice = price.toLowerCase();
            // The currency code comes from the price text: a dollar sign gives USD, one other
            // specific character gives a second fixed code, and anything else gives an empty
            // string.
            params.put("InAppCurrency", lowerPrice.contains("$") ? "USD" : lowerPrice.contains("\u0440") ? "\u0420\u0423\u0411" : "");
            yandexMetrica.Event(AnalyticsEverething.Events.EVENT_BUY_INAPP, params);
        }
        String signature = null;
        String purchaseData = null;
        try {
            JSONObject receiptJson = new JSONObject(receipt);
            purchaseData = receiptJson.getString("Data");
            signature = receiptJson.getString("Sig");
        } catch (Exception e) {
        }
        params.put("DataSignature", signature);
        params.put("PurchaseData", purchaseData);
        for (AnalyticsEverething analytic : mAnalyticsSystem.values()) {
            if (analytic == yandexMetrica) {
                continue;
            }
            analytic.Event(AnalyticsEverething.Events.EVENT_BUY_INAPP, params);
        }
    }

    /**
     * The Twitter methods only log when the wrapper is missing, so the engine gets no callback,
     * unlike the Facebook methods, which answer with failure.
     */
    public void connectTwitter(long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.connect(opaque, null);
        } else {
            GameService.Log("Twitter instance is null");
        }
    }

    public void connectAndShareTwitter(String data, long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.connectAndShare(opaque, data, null);
        } else {
            GameService.Log("Twitter instance is null");
        }
    }

    public void disconnectTwitter() {
        if (mTwitterImpl != null) {
            mTwitterImpl.disconnect();
        }
    }

    public void shareTwitter(String data, long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.share(opaque, data, null);
        } else {
            GameService.Log("Twitter instance is null");
        }
    }


    public void checkFollowTwitter(String pageName, long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.checkLike(opaque, pageName);
        } else {
            GameService.Log("Twitter instance is null");
        }
    }

    /**
     * Replies at once with failure and an empty status, without contacting any service.
     */
    public void checkLikeFacebook(String facebookPageUrl, long opaque) {
        checkLikeFacebookCallback(opaque, false, "");
    }

    /**
     * Without a Facebook wrapper, the engine still gets a failure reply, so its request is not
     * left waiting.
     */
    public void shareFacebook(String data, long opaque) {
        if (mFacebookImpl != null) {
            mFacebookImpl.share(opaque, data, null);
        } else {
            shareFacebookCallback(opaque, false);
        }
    }

    public void connectAndShareFacebook(String data, long opaque) {
        if (mFacebookImpl != null) {
            mFacebookImpl.connectAndShare(opaque, data, null);
        } else {
            shareFacebookCallback(opaque, false);
        }
    }

    public void connectFacebook(long opaque) {
        if (mFacebookImpl != null) {
            mFacebookImpl.connect(opaque, null);
        } else {
            connectFacebookCallback(opaque, false, "", "", "");
        }
    }

    public void disconnectFacebook() {
        if (mFacebookImpl != null) {
            mFacebookImpl.disconnect();
        } else {
            GameService.Log("Facebook impl is null");
        }
    }

    public boolean isGooglePlaySupport() {
        return (mGooglePlus != null);
    }

    public boolean isFacebookSupport() {
        return (mFacebookImpl != null);
    }

    public boolean isTwitterSupport() {
        return (mTwitterImpl != null);
    }

    public boolean isCanSendMail() {
        return Game.getGameResource().getBoolean(SUPPORT_SEND_MAIL);
    }

    /**
     * Builds a JSON post from the message parsed out of data and the REVIEW_URL link; if building
     * fails, an empty post is shared. A missing wrapper answers with failure at once.
     */
    private void shareToGooglePlus(String data, long opaque) {
        if (mGooglePlus == null) {
            shareToGooglePlusCallback(opaque, false);
            return;
        }

        String post = "";
        try {
            String message = (String) com.dalbelio.facebook.FacebookImpl.parseInJava(data).get("message");
            String url = getResourceString(REVIEW_URL);
            JSONObject json = new JSONObject();
            json.put("message", message);
            json.put("link", url);
            post = json.toString();
        } catch (JSONException ex) {
            Utils.Log(TAG, "Faild parse json message");
        }
        mGooglePlus.share(opaque, post,
                new ISocialNetworkCallback() {

                    @Override
                    public void callback(HashMap<String, Object> arg) {
                        // The reply keys here are mIsConnect, mOpaque and mId, unlike the opaq
                        // keys used by the other social wrappers.
                        boolean isConnecting = (Boolean) arg.get("mIsConnect");
                        long opaque = (Long) arg.get("mOpaque");
                        shareToGooglePlusCallback(opaque, isConnecting);
                    }
                });
    }

    private void connectToGooglePlus(long opaque) {
        if (mGooglePlus != null) {
            mGooglePlus.connect(opaque,
                    new ISocialNetworkCallback() {

                        @Override
                        public void callback(HashMap<String, Object> arg) {
                            boolean isConnecting = (Boolean) arg.get("mIsConnect");
                            long opaque = (Long) arg.get("mOpaque");
                            String userId = (String) arg.get("mId");
                            connectToGooglePlusCallback(opaque, isConnecting, userId);
                        }
                    });
        }
    }

    private void disconnectToGooglePlus() {
        if (mGooglePlus != null) {
            mGooglePlus.disconnect();
        }
    }

    private boolean isConnectToGooglePlus() {
        return (mGooglePlus != null) ? mGooglePlus.isConnect() : false;
    }

    public boolean isConnectedFacebook() {
        if (mFacebookImpl != null) {
            return mFacebookImpl.isConnect();
        }
        return false;
    }

    public boolean isConnectedTwitter() {
        if (mTwitterImpl != null) {
            return mTwitterImpl.isConnect();
        }
        return false;
    }

    private void endVideo() {
    }

    /**
     * A callback is attached only when not yet connected and the opaque is nonzero, so the native
     * side is answered only for requests it is waiting on.
     */
    public void connectToGameCenter(final long opaque) {
        if (mGameSocialNetwork != null) {
            IGSNCallback callback = null;
            if (!mGameSocialNetwork.isConnect() && (opaque != 0)) {
                callback = new IGSNCallback() {

                    @Override
                    public void callback(boolean isLogIn) {
                        connectToSocialNetworkCallback(opaque, isLogIn);
                    }
                };
            }
            mGameSocialNetwork.connectToGameCenter(callback);
        }
    }

    /**
     * Both report only whether an instance exists, not whether the player is signed in.
     */
    public boolean isConnectToGSN() {
        return (mGameSocialNetwork != null);
    }

    public boolean hasGameSocialNetwork() {
        return (mGameSocialNetwork != null);
    }

    public void reportScore(String cathegory, long score) {
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.reportScore(score, cathegory);
        }
    }

    public void showExternalExitDialog() {
        if (mInternalInAppSystem != null) {
            Runnable onYesClick = new Runnable() {

                @Override
                public void run() {
                    exitGame();
                }
            };
            mInternalInAppSystem.showExternalExitDialog(onYesClick, null);
        }
    }

    public boolean hasExternalExitDialog() {
        if (mInternalInAppSystem != null) {
            return mInternalInAppSystem.hasExternalExitDialog();
        }
        return false;
    }

    public void showLeaderboard(final String category) {
        if (mGameSocialNetwork != null) {
            IGSNCallback callback = null;
            // When not signed in, the callback reopens the leaderboard after a successful login,
            // passing no callback so it cannot loop.
            if (!mGameSocialNetwork.isConnect()) {
                callback = new IGSNCallback() {

                    @Override
                    public void callback(boolean isLogIn) {
                        if (isLogIn) {
                            mGameSocialNetwork.showLeaderboard(category, null);
                        }
                    }
                };
            }
            mGameSocialNetwork.showLeaderboard(category, callback);
        }
    }

    public void showAchievements() {
        if (mGameSocialNetwork != null) {
            IGSNCallback callback = null;
            if (!mGameSocialNetwork.isConnect()) {
                callback = new IGSNCallback() {

                    @Override
                    public void callback(boolean isLogIn) {
                        if (isLogIn) {
                            mGameSocialNetwork.showAchievements(null);
                        }
                    }
                };
            }
            mGameSocialNetwork.showAchievements(callback);
        } else {
            // With no social network, this creates one with showUI true, which bypasses the stored
            // opt-out; the achievements screen is not opened in this call.
            createGameSocialNetwork(true);
        }
    }

    public void reportAchievement(String achivmentName, float progress) {
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.reportAchievement(achivmentName, progress);
        }
    }

    //lootsie
    public void reportAchivementInLootsie(final String achivmentName) {
        if (mLootsie != null) {
            // Calls to mLootsie are posted to the UI thread, and achievements are always reported
            // as complete with progress 100.
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.reportAchievement(achivmentName, 100.0f);
                }
            });
        }
    }

    public void registerLootsie() {
        if (mLootsie != null) {
            mLootsie.connectToGameCenter(null);
        }
    }

    public void showRewardsLootsie() {
        if (mLootsie != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.showReward();
                }
            });
        }
    }

    public void showAchievementsLootsie() {
        if (mLootsie != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.showAchievements(null);
                }
            });
        }
    }

    public void setVisibleReward(final boolean can_visible, final String btn) {
        if (mLootsie != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.setVisibleReward(can_visible, btn);
                }
            });
        }
    }

    public boolean isConnectLootsie() {
        return (mLootsie == null) ? false : mLootsie.isConnect();
    }

    public String getAchivemenet() {
        return (mLootsie == null) ? "" : mLootsie.getAchivement();
    }

    /**
     * Returns null, not an empty string, when there is no instance.
     */
    public String getUserId_2() {
        return (mLootsie != null) ? mLootsie.getUserId() : null;
    }

    public void setSharedPreferences(String name, String value) {
        Game.getGameResource().setSetting(name, value);
    }

    /**
     * Returns null for a missing setting.
     */
    public String getSharedPreferences(String name) {
        return Game.getGameResource().getSetting(name, null);
    }

    /**
     * The banner is shown only when both the request and the enable_banner setting allow it.
     */
    public void setVisibleBanner(String nameMediation, boolean visible) {
        if (mAdManager != null) {
            mAdManager.showBanner(nameMediation, enable_banner && visible);
        }
    }

    public void showInterstitial(String nameMediation) {
        if (mAdManager != null) {
            mAdManager.showInterstitial(nameMediation);
        }
    }

    /**
     * Returns 0 when no ad manager has been initialized.
     */
    public int getAdPoints(String nameMediation) {
        if (mAdManager != null) {
            return mAdManager.getPoints(nameMediation);
        }
        return 0;
    }

    public void spendAdPoints(String nameMediation) {
        if (mAdManager != null) {
            mAdManager.spendPoints(nameMediation);
        }
    }

    public boolean hasOffer(String nameMediation) {
        if (mAdManager != null) {
            return mAdManager.hasOffer(nameMediation);
        }
        return false;
    }

    public void showOffer(String nameMediation) {
        if (mAdManager != null) {
            mAdManager.showOffer(nameMediation);
        }
    }

    public boolean hasLoadedBanner(String nameMediation) {
        if (mAdManager != null) {
            return mAdManager.hasBanner(nameMediation);
        }
        return false;
    }

    public boolean hasInterstitial(String nameMediation) {
        if (mAdManager != null) {
            return mAdManager.hasInterstitial(nameMediation);
        }
        return false;
    }

    public boolean playVideo(String nameMediation, boolean isRewarded) {
        return false;
    }

    public boolean haveAd() {
        return (mAdManager != null);
    }

    public boolean hasVideo(String nameMediation) {
        if (mAdManager != null) {
            return mAdManager.hasVideo(nameMediation);
        }
        return false;
    }

    public void showVideo(String nameMediation, String product_id) {
        if (mAdManager != null) {
            mAdManager.showVideo(nameMediation, product_id);
        }
    }

    /**
     * Runs once: a second call returns while the manager exists, and a failed initialization nulls
     * it so a later call retries. Missing resource keys become empty strings in the parameter map.
     */
    public void initAd(String nameMediation, String nameGroupeMediation, long callbackPtr) {
        Utils.Log(TAG, "initAd " + (mAdManager == null) + " " + nameGroupeMediation + " " + callbackPtr);
        if (mAdManager != null)
            return;
        enable_banner = Game.getGameResource().getBoolean("enable_banner", true);
        Utils.Log(TAG, "enable_banner = " + enable_banner);

        String udid = getUDID();

        Map<String, String> init_params = new HashMap<String, String>();

        init_params.put("tap_research_key", getResourceString("tap_research_key"));
        init_params.put("tap_research_placement_id", getResourceString("tap_research_placement_id"));

        init_params.put("adincube_api_key", getResourceString("adincube_api_key"));

        init_params.put("ogury_id", getResourceString("ogury_id"));

        init_params.put("p_interstitial_id", getResourceString("p_interstitial_id"));

        init_params.put("publisherId_survata", getResourceString("publisherId_survata"));

        init_params.put("iron_app_key", getResourceString("iron_app_key"));
        init_params.put("iron_offerWallName", getResourceString("iron_offerWallName"));
        init_params.put("iron_interstitialName", getResourceString("iron_interstitialName"));
        init_params.put("iron_rewarderName", getResourceString("iron_rewarderName"));

        init_params.put("appnext_placement_id", getResourceString("appnext_placement_id"));

        init_params.put("admob_app_id", getResourceString("admob_app_id"));
        init_params.put("admob_banner_id", getResourceString("admob_banner_id"));
        init_params.put("admob_intesrtitial", getResourceString("admob_intesrtitial"));
        init_params.put("admob_video", getResourceString("admob_video"));

        init_params.put("user_id", udid);
        // View ids are passed as decimal strings, because the map only holds strings.
        init_params.put("banner_place", String.valueOf(R.id.placeholder_banner_ads));

        //fyber
        init_params.put("fyber_banner_ads", String.valueOf(R.id.placeholder_banner_ads));
        init_params.put("fyber_app_id", getResourceString("fyber_app_id"));
        init_params.put("fyber_user_id", udid);
        init_params.put("fyber_security", getResourceString("fyber_security"));

        //flymob
        init_params.put("flymob_id_i", getResourceString("flymob_id_i"));
        init_params.put("flymob_id_rw", getResourceString("flymob_id_rw"));
        //peak
        init_params.put("peak_id", getResourceString("peak_id"));
        init_params.put("peak_ZoneId_RewardedVideo", getResourceString("peak_ZoneId_RewardedVideo"));
        init_params.put("peak_ZoneId_ImageInterstitial", getResourceString("peak_ZoneId_ImageInterstitial"));
        init_params.put("peak_ZoneId_Banner", getResourceString("peak_ZoneId_Banner"));
        init_params.put("peak_bannerPlaceholder", String.valueOf(R.id.placeholder_banner_ads));
        //adgatemedia
        init_params.put("adgatemedia_userName", udid);
        init_params.put("adgatemedia_vcCode", getResourceString("adgatemedia_vcCode"));
        //offertoro
        init_params.put("offertoro_app_id", getResourceString("offertoro_app_id"));
        init_params.put("offertoro_app_user_id", udid);
        init_params.put("offertoro_secret_key", getResourceString("offertoro_secret_key"));
        init_params.put("offertoro_pub_id", getResourceString("offertoro_pub_id"));
        // adtoapp
        init_params.put("adtoapp_id", getResourceString("adtoapp_id"));
        // appodeal
        init_params.put("appodeal_id", getResourceString("appodeal_id"));
        // heyzap
        init_params.put("heyzap_bannerPlaceholder", String.valueOf(R.id.placeholder_banner_ads));
        init_params.put("heyzap_id", getResourceString("heyzap_id"));
        // nativex
        init_params.put("nativex_app_id", getResourceString("nativex_app_id"));
        // supersonic
        init_params.put("supersonic_app_id", getResourceString("supersonic_app_id"));
        init_params.put("supersonic_app_user_id", udid);
        init_params.put("amazone_app_key", getResourceString("amazone_app_key"));
        //admob
        init_params.put("adMobUnit", getResourceString("adMobUnit"));
        //tapjoy
        init_params.put("tapjoy_app_id", getResourceString("tapjoy_app_id"));
        init_params.put("tapjoy_secret_key", getResourceString("tapjoy_secret_key"));
        // applifier
        init_params.put("applifier_app_id", getResourceString("applifier_app_id"));
        //chartboost
        init_params.put("chartboost_app_id", getResourceString("chartboost_app_id"));
        init_params.put("chartboost_sig", getResourceString("chartboost_sig"));
        //appsponsor_zonid_rewarder
        init_params.put("appsponsor_zonid_rewarder", getResourceString("appsponsor_zonid_rewarder"));
        init_params.put("appsponsor_userid", getResourceString("appsponsor_userid"));
        //trialpay
        init_params.put("trialpay_vic", getResourceString("trialpay_vic"));
        init_params.put("trialpay_touchpointName", getResourceString("trialpay_touchpointName"));
        // colony
        init_params.put("colony_appId", getResourceString("colony_appId"));
        init_params.put("colony_zone1", getResourceString("colony_zone1"));
        init_params.put("colony_zone2", getResourceString("colony_zone2"));
        // vungle
        init_params.put("vungle_app_id", getResourceString("vungle_app_id"));
        //playhaven
        init_params.put("playhaven_token", getResourceString("playhaven_token"));
        init_params.put("playhaven_secret", getResourceString("playhaven_secret"));
        // SponsorPay
        init_params.put("sponsorpay_appid", getResourceString("sponsorpay_appid"));
        init_params.put("sponsorpay_token", getResourceString("sponsorpay_token"));
        // Aarki
        init_params.put("aarki_key", getResourceString("aarki_key"));
        init_params.put("aarki_placementId", getResourceString("aarki_placementId"));
        //flurry
        init_params.put("flurry_app_secret", getResourceString("flurry_app_secret"));
        init_params.put("flurry_ad_space", getResourceString("flurry_ad_space"));
        init_params.put("flurry_secret_key", getResourceString("flurry_secret_key"));
        init_params.put("flurry_callback_url", getResourceString("flurry_callback_url"));

        //maxAds
        init_params.put("maxRewarderAdUnit", getResourceString("maxRewarderAdUnit"));
        init_params.put("maxInterstitialAdUnit", getResourceString("maxInterstitialAdUnit"));
        init_params.put("maxBannerAdUnit", getResourceString("maxBannerAdUnit"));

        // The integer keys select the engine notification: 1 force-checks bonuses with product
        // ids, 2 updates music settings, 3 reports the end of an ad with a product id, and 4 turns
        // music off.
        Map<Integer, IAdsManagerCallback> callbacks = new HashMap<Integer, IAdsManagerCallback>();

        IAdsManagerCallback forceCheckBonuses = new IAdsManagerCallback() {

            @Override
            public void callback(String arg) {
                GameService.forceCheckBonusCallback(arg);
            }
        };
        callbacks.put(1, forceCheckBonuses);

        IAdsManagerCallback updateMusicSetting = new IAdsManagerCallback() {

            @Override
            public void callback(String arg) {
                GameService.updateMusicSettingCallback();
            }
        };
        callbacks.put(2, updateMusicSetting);

        IAdsManagerCallback endShowAd = new IAdsManagerCallback() {

            @Override
            public void callback(String arg) {
                GameService.endShowAdCallback(arg);
            }
        };
        callbacks.put(3, endShowAd);

        IAdsManagerCallback turnMusicOff = new IAdsManagerCallback() {

            @Override
            public void callback(String arg) {
                GameService.turnMusicOffCallback();
            }
        };
        callbacks.put(4, turnMusicOff);

        try {
            mAdManager = (IAdsManager) Class.forName("com.dalbelio.ads.AdManager").newInstance();
            // With FAST_SPEED_AD set, setParam(false, 1L) is invoked through reflection before
            // init, so the concrete manager class must declare it.
            if (getResourceBoolean(FAST_SPEED_AD)) {
                Class<?> cls = mAdManager.getClass();
                Method method = cls.getDeclaredMethod("setParam", boolean.class, long.class);
                method.invoke(mAdManager, false, 1L);
            }
            mAdManager.init(mGameActivity, init_params, callbacks);
            // callbackPtr is narrowed to int for initMediations, keeping only its low 32 bits.
            mAdManager.initMediations(nameMediation, nameGroupeMediation, (int) callbackPtr);
        } catch (Exception ex) {
            Utils.Log(TAG, "ads init err");
            mAdManager = null;
        }
        Utils.Log(TAG, "endInitAd");

    }

    public void showSplash(boolean visible) {
        mGameActivity.splashActivate(visible);
    }

    /**
     * If the licensing class is missing or any step throws, the engine is answered with allow
     * true; otherwise the answer comes later through the callback.
     */
    void checkLicensing() {
        try {
            Log("Start checkLicensing()");
            ILicensing licensing = (ILicensing) Class.forName("com.dalbelio.licensing.Licensing").newInstance();
            licensing.setCallback(new ILicensingCallback() {
                @Override
                public void callback(boolean allow) {
                    GameService.checkLicensingCallback(allow);
                }
            });
            Log("licensing is NOT null");
            HashMap<String, Object> initParam = new HashMap<String, Object>();
            // The store public key is passed under the PUBLIC_KEY name.
            initParam.put(PUBLIC_KEY, getResourceString(PLAYSTORE_PUBLIC_KEY));
            licensing.checkLicense(mGameActivity, initParam);
            Log("Start checkLicensing()");
        } catch (Exception ex) {
            Log("checkLicensing Exception");
            checkLicensingCallback(true);
        }
    }
}
