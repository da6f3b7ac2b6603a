/*
 * Connects the app to Facebook through the SDK's LoginManager and Graph API, and reports results
 * to three callbacks handed in by createImpl: one for connect, one for like checks and one for
 * sharing. Every login outcome, including the permission re-prompts this class starts itself,
 * arrives in the single callback registered in onStart and is routed through postEvent. postEvent
 * finishes a pending connect by fetching /me and calling connectCallback, and resumes a pending
 * share. Static fields carry the shared state: mIsConnect marks a pending connect, a non-null
 * mShareMsg marks a pending share, and mOpaque and mOpaqueLike are caller values echoed back as
 * "opaq". createImpl must run first, and onStart must run before any login or activity result.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImpl implements ISocialNetwork {
    /**
     * Permission names sent to LoginManager and looked up in the current token's granted and
     * declined sets.
     */
    private final String Permission_porfile = "public_profile";
    private final String Permission_mail = "email";
    private final String Permission_publish_pages = "publish_pages";
    private final String Permission_publish_actions = "publish_actions";
    private final String Permission_manage_pages = "manage_pages";

    private Activity mParentActivity = null;
    /**
     * Set by connect() and cleared by connectCallback, so each connect is reported at most once;
     * being static, it is shared by every instance.
     */
    private static boolean mIsConnect = false;
    /**
     * Echoed as "opaq" in like reports; only checkLike sets it.
     */
    private static long mOpaqueLike = 0;
    /**
     * Echoed as "opaq" in connect and share reports; connectCallback resets it to 0 unless a share
     * is still pending.
     */
    private static long mOpaque = 0;
    /**
     * A non-null value is the pending share, as read by isSharing.
     */
    private static String mShareMsg = null;
    public static ISocialNetworkCallback connectFacebookCallback;
    public static ISocialNetworkCallback checkLikeFacebookCallback;
    public static ISocialNetworkCallback shareFacebookCallback;
    private static final String TAG = "FacebookImpl";
    private CallbackManager callbackManager;

    /**
     * Every message goes out at error level, whatever its severity.
     */
    static void Log(String message) {
        Log.e(TAG, message);
    }

    public static String getShareMsg() {
        return mShareMsg;
    }

    public static void setShareMsg(String msg) {
        mShareMsg = msg;
    }

    /**
     * Registered with LoginManager in onStart, so it receives the outcome of every login prompt
     * this class starts; connect also calls onSuccess directly when the token is already valid.
     */
    private FacebookCallback mStatusCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The LoginResult is never read, which is what lets connect pass null; the current
            // access token is checked instead.
            postEvent(true);

        }

        @Override
        public void onCancel() {

            // A cancel with no token means the user never logged in. A cancel that still leaves
            // public_profile granted is treated as logged in while connecting, for example when a
            // re-prompt for permissions is dismissed; outside a connect it is the publish prompt,
            // and a pending share fails. Otherwise no event is posted.
            if (AccessToken.getCurrentAccessToken() == null) {
                postEvent(false);
                return;
            }

            if (AccessToken.getCurrentAccessToken().getPermissions().contains(Permission_porfile)) {

                postEvent(mIsConnect);
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log(error.toString());
            // An error counts as not logged in, so a pending connect is reported without data and
            // a pending share fails.
            postEvent(false);
        }

        // While connecting and logged in, this steps through the read permissions one prompt at a
        // time: email first, then public_profile. Each prompt returns early and comes back here
        // through the login callback. Once both are answered, granted or declined, the user is
        // fetched. For example, if email is granted and public_profile was granted by default, a
        // single pass reaches getUserId.
        void postEvent(boolean isLogged) {
            Log("postEvent = " + isLogged);
            if (mIsConnect) {
                if (isLogged) {

                    Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                    Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

                    // Declined counts as answered, so a user who refuses email is not asked again
                    // and the connect proceeds without it.
                    if (declinedPermissions.contains(Permission_mail) || permissions.contains(Permission_mail)) {

                        if (declinedPermissions.contains(Permission_porfile) || permissions.contains(Permission_porfile))
                            getUserId(mOpaque);
                        else {
                            LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_porfile));
                            return;
                        }
                    } else {

                        LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
                        return;
                    }
                } else {
                    // connectCallback then finds no token, reports without connection data and
                    // logs out.
                    connectCallback("", "");
                }
            }

            // This runs after the connect branch without waiting for the /me request, so with
            // connectAndShare the post starts while the user lookup is still in flight. An early
            // return for a permission prompt defers it to the next login result.
            if (isSharing()) {
                if (isLogged) {
                        // The message is passed back in unchanged, and share keeps mOpaque as the
                        // value connect set.
                        share(mOpaque, getShareMsg(), null);
                } else {
                    // The pending message is cleared before reporting, so later login results do
                    // not try this share again.
                    setShareMsg(null);
                    errorShare();
                }
            }
        }
    };

    @Override
    public void createImpl(HashMap<String, Object> params) {
        // The activity and callbacks come from these map keys, and a missing key leaves null. The
        // callbacks are static, so the most recent createImpl supplies them for every instance.
        mParentActivity = (Activity) params.get("mActivity");

        FacebookImpl.connectFacebookCallback = (ISocialNetworkCallback) params.get("connectFacebookCallback");
        FacebookImpl.checkLikeFacebookCallback = (ISocialNetworkCallback) params.get("checkLikeFacebookCallback");
        FacebookImpl.shareFacebookCallback = (ISocialNetworkCallback) params.get("shareFacebookCallback");
    }

    /**
     * Stores the Graph user id under "facebook_id" in the private "facebookImpl" preferences,
     * which getId reads back with "" as the default.
     */
    private void setId(String _id) {
        // disconnect() clears this whole file, not just the id.
        SharedPreferences prefs = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
        prefs.edit().putString("facebook_id", _id).apply();
    }

    /**
     * Needs both a token and an unexpired one. connect uses this to choose between a fresh login
     * and continuing directly.
     */
    public boolean isConnect() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Waits two seconds off the UI thread, then runs the given task in onPostExecute on the UI
     * thread.
     */
    class AddPermission extends AsyncTask<Void, Void, String> {
        private Runnable task;

        AddPermission(Runnable task) {
            this.task = task;
        }

        @Override
        protected String doInBackground(Void... param) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            task.run();
        }
    }

    @Override
    public void connect(long userData, ISocialNetworkCallback callback) {
        // Both are set before the asynchronous login starts, so the report that follows it carries
        // this caller's value.
        mOpaque = userData;
        mIsConnect = true;

        // With a valid, unexpired token no login is started; the flow goes on as after a login.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (!isConnect()) {
                // An expired token leads to a new login, just as having no token does.
                LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
            } else {
                mStatusCallback.onSuccess(null);
            }
        } else {
            LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
        }
    }

    /**
     * The report goes out once per connect. Clearing mIsConnect first makes any later call return
     * at once. "opaq" is always present. "isConnect" and "accessToken" are added only when a token
     * exists, and "id" and "mail" only when they are non-empty.
     */
    public void connectCallback(String id, String mail) {
        if (!mIsConnect)
            return;

        mIsConnect = false;
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("opaq", mOpaque);

                String accessToken = null;
                // With no current token the call throws; the exception is caught and accessToken
                // stays null, which takes the no-token branch.
                try {
                    accessToken = AccessToken.getCurrentAccessToken().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (accessToken == null || accessToken.equals("")) {
                    // no token: report without connection data and log out
                    connectFacebookCallback.callback(hashMap);
                    disconnect();
                    // mOpaque is reset only after the callback has read it into the map, and kept
                    // while a share still has to report it.
                    if (!isSharing())
                        mOpaque = 0;
                    return;
                }
                hashMap.put("isConnect", true);
                hashMap.put("accessToken", accessToken);

                if (id != null && !id.isEmpty())
                    hashMap.put("id", id);

                if (mail != null && !mail.isEmpty())
                    hashMap.put("mail", mail);

                connectFacebookCallback.callback(hashMap);
                if (!isSharing())
                    mOpaque = 0;
            }
        });
    }

    /**
     * Reads id and email from /me. On success it stores the id and reports both. A failed request
     * or missing id reports empty strings, which connectCallback still treats as connected when a
     * token exists.
     */
    private void getUserId(final long opaque) {
        new Runnable() {
            @Override
            public void run() {
                final GraphRequest.Callback callback = new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() == null) {
                            final JSONObject obj = response.getJSONObject();
                            try {
                                String id = obj.getString("id");
                                setId(id);

                                String mail = "";

                                // Email is absent or null when it was declined; mail then stays ""
                                // and is left out of the report.
                                if (!obj.isNull("email"))
                                    mail = obj.getString("email");

                                connectCallback(id, mail);
                            } catch (Exception e) {
                                connectCallback("", "");
                            }
                        } else {
                            connectCallback("", "");
                        }
                    }
                };
                Bundle params = new Bundle();
                params.putString("fields", "id,email");

                final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, callback);
                // The request runs asynchronously, and the callback above reports later.
                new GraphRequestAsyncTask(request).execute();
            }
        }.run();
    }

    /**
     * Returns true when nothing needs asking, which includes having no token. It returns false
     * after starting a publish prompt. The answer reaches postEvent, which still sees the share
     * pending and calls share again, so the steps repeat until both publish_pages and manage_pages
     * are answered.
     */
    private boolean checkPermission() {
        if (AccessToken.getCurrentAccessToken() != null) {
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();

            // publish_pages is requested alone first; publish_actions and manage_pages are
            // requested together only once publish_pages is answered. Declined counts as
            // answered, so a user who refuses is not asked again and the post then fails.
            if (!permissions.contains(Permission_publish_pages) && !declinedPermissions.contains(Permission_publish_pages)) {

                LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_publish_pages));

                return false;
            } else if (!permissions.contains(Permission_manage_pages) && !declinedPermissions.contains(Permission_manage_pages)) {

                LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_publish_actions, Permission_manage_pages));

                return false;
            }
        }
        return true;
    }

    /**
     * Like reports carry "isLike", the "opaq" from checkLike and, on failure only, a "msg".
     */
    private void errorLike(String msg) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isLike", false);
        hashMap.put("opaq", mOpaqueLike);
        hashMap.put("msg", msg);
        checkLikeFacebookCallback.callback(hashMap);
    }

    private void successfulLike() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isLike", true);
        hashMap.put("opaq", mOpaqueLike);
        checkLikeFacebookCallback.callback(hashMap);
    }

    /**
     * Asks me/likes/<id> for the resolved object, and a non-empty "data" array counts as liked. An
     * empty array, a parse failure and a request error each report a failure with an empty
     * message.
     */
    private void checkLikeAuth(final String id) {

        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final GraphRequest.Callback callback = new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response.getError() == null) {

                            final JSONObject obj = response.getJSONObject();

                            try {
                                JSONArray arr = obj.getJSONArray("data");

                                if (arr.length() != 0)
                                    successfulLike();
                                else
                                    errorLike("");
                            } catch (Exception e) {
                                errorLike("");
                            }
                        } else {
                            errorLike("");
                        }
                    }
                };

                Bundle params = new Bundle();
                params.putString("access_token", AccessToken.getCurrentAccessToken().getToken());

                final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/likes/" + id, params, HttpMethod.GET, callback);
                new GraphRequestAsyncTask(request).execute();
            }
        });
    }

    /**
     * Clears the whole preferences file, not only the stored id.
     */
    private void clearId() {
        SharedPreferences prefs = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    private String getId() {
        SharedPreferences prefs = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
        return prefs.getString("facebook_id", "");
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        // A new CallbackManager is made on each onStart and the login callback registered with it.
        // If onActivityResult comes before this, the null manager throws, and that is caught and
        // printed.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, mStatusCallback);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON is tried first, where picture is optional but link and message are required: missing
     * either one throws and falls to the split parser. That parser strips a leading { " and a
     * trailing " }, splits pairs on ", " and splits each pair on " : ". For example, { "link" :
     * "a", "message" : "b" } becomes link, a, message, b, which gives two entries.
     */
    public static HashMap<String, String> parseInJava(String mes) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jobj = new JSONObject(mes);
            try {
                map.put("picture", jobj.getString("picture"));
            } catch (JSONException e) {
                Log("not picture in json mes");
            }

            map.put("link", jobj.getString("link"));
            map.put("message", jobj.getString("message"));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // fallback for messages written as { "key" : "value", "key" : "value" }
            try {
                String[] split = mes.replace("{ \"" , "").replace("\" }" , "").split("\", \"");
                ArrayList<String> arr = new ArrayList<String>();

                for(int i = 0 ; i < split.length ; i++){
                    arr.addAll(Arrays.asList(split[i].split("\" : \"")));
                }

                // An odd number of pieces makes the last get(i + 1) throw. That is caught, and the
                // pairs already added stay in the map.
                for(int i = 0 ; i < arr.size() ; i+=2) {
                    map.put(arr.get(i), arr.get(i + 1));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return map;
        }
    }

    @Override
    public void connectAndShare(long opaq, String msg, ISocialNetworkCallback callback) {
        setShareMsg(msg);

        connect(opaq, callback);
    }

    public static long getOpaque() {
        return mOpaque;
    }

    @Override
    public void checkLike(long opaq, final String link) {

        mOpaqueLike = opaq;
        mParentActivity.runOnUiThread(new Runnable() {
            public void run() {

                final GraphRequest.Callback callback = new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response.getError() == null) {

                            final JSONObject obj = response.getJSONObject();

                            String id = "";
                            try {
                                id = obj.getString("id");
                                checkLikeAuth(id);
                            } catch (Exception e) {
                                errorLike("invalid link");
                            }
                        } else {

                            errorLike("invalid link");
                        }
                    }
                };

                GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), link, null, HttpMethod.GET, callback);
                new GraphRequestAsyncTask(request).execute();
            }
        });
    }

    public boolean isSharing() {
        return mShareMsg != null;
    }

    @Override
    public void onResume(String appEventId) {
        // Only whether an id is given matters; its value is not passed to the logger.
        if (appEventId != null){
            AppEventsLogger.activateApp(mParentActivity.getApplication());
        }
    }

    @Override
    public void disconnect() {
        // Logs out of the SDK and drops the stored id. connectCallback also does this when it
        // finds no token.
        LoginManager.getInstance().logOut();

        clearId();
    }

    @Override
    public synchronized void share(final long opaq, String msg, ISocialNetworkCallback callback) {
        setShareMsg(msg);
        mOpaque = opaq;

        if (!checkPermission())
            return;

        mParentActivity.runOnUiThread(new Runnable() {
            public void run() {
                String message = null;
                String picture = null;
                String link = null;
                try {
                    HashMap<String, String> map = parseInJava(getShareMsg());

                    picture = map.get("picture");
                    link = map.get("link");
                    message = map.get("message");
                } catch (Exception e) {
                    Log("Faild parse json message mes=" + getShareMsg() + "\n\n message=" + message + "\n picture=" + picture + "\n link=" + link);
                    e.printStackTrace();
                }
                // The pending message is cleared before the post goes out, so isSharing turns
                // false and later login results do not post again.
                setShareMsg(null);

                // Message and link must parse, as they are what is sent to /me/feed; the picture
                // is optional.
                if (message != null && link != null) {
                     final GraphRequest.Callback postCallback = new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // A connect that ended meanwhile has reset mOpaque, so the share's
                            // own value is put back for its report.
                            mOpaque = opaq;
                            FacebookRequestError error = response.getError();
                            if (error == null) {
                                successfulShare();
                            } else {
                                Log("share: " + error.getRequestResult());

                                errorShare();
                            }
                        }
                    };

                    Bundle postParams = new Bundle();
                    postParams.putString("message", message);
                    postParams.putString("link", link);

                    GraphRequest request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/feed",
                            postParams,
                            HttpMethod.POST,
                            postCallback
                    );

                    new GraphRequestAsyncTask(request).execute();
                } else {
                    Log("error parse json message 2");
                    errorShare();
                }
            }
        });
    }

    /**
     * Share reports carry "isShare" and the current mOpaque as "opaq". successfulShare builds the
     * same map with "isShare" set to true.
     */
    public static void errorShare() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isShare", false);
        hashMap.put("opaq", getOpaque());

        shareFacebookCallback.callback(hashMap);
    }

    public static void successfulShare() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isShare", true);
        hashMap.put("opaq", getOpaque());

        shareFacebookCallback.callback(hashMap);
    }
}
