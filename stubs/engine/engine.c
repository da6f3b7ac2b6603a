/*
 * Stand-in for the native game engine (libdoodle-everything): every native method of the Java side
 * only reports its call and arguments as "engine: name(arg, ...)" through System.out.println.
 * Its only state: isSplashScreenActive answers the last value given to splashIsActive.
 */
#include <stdio.h>

#include "com_dalbelio_doodleeverything_GameService.h"
#include "com_dalbelio_doodleeverything_GameActivity.h"
#include "com_dalbelio_openframeworks_OFAndroidApp.h"
#include "com_dalbelio_Controller_InputController.h"

#define GS(name) Java_com_dalbelio_doodleeverything_GameService_##name
#define GA(name) Java_com_dalbelio_doodleeverything_GameActivity_##name
#define OF(name) Java_com_dalbelio_openframeworks_OFAndroidApp_##name
#define IC(name) Java_com_dalbelio_Controller_InputController_##name

static volatile jboolean splashActive = JNI_FALSE;

/* One report line being built; text longer than the buffer is cut off. */
typedef struct {
	JNIEnv *env;
	char text[16384];
	size_t len;
	int args;
} Line;

static void put(Line *l, const char *s)
{
	size_t room = sizeof l->text - l->len;
	size_t n = (size_t) snprintf(l->text + l->len, room, "%s", s);
	l->len += n < room ? n : room - 1;
}

static void begin(Line *l, JNIEnv *env, const char *name)
{
	l->env = env;
	l->len = 0;
	l->args = 0;
	put(l, "engine: ");
	put(l, name);
	put(l, "(");
}

static void arg(Line *l, const char *s)
{
	put(l, l->args++ ? ", " : "");
	put(l, s);
}

static void argLong(Line *l, jlong v)
{
	char b[32];
	snprintf(b, sizeof b, "%lld", (long long) v);
	arg(l, b);
}

static void argFloat(Line *l, jfloat v)
{
	char b[32];
	snprintf(b, sizeof b, "%g", (double) v);
	arg(l, b);
}

static void argBool(Line *l, jboolean v)
{
	arg(l, v ? "true" : "false");
}

static void argString(Line *l, jstring s)
{
	const char *chars;

	if (s == NULL) {
		arg(l, "null");
		return;
	}
	chars = (*l->env)->GetStringUTFChars(l->env, s, NULL);
	arg(l, "\"");
	put(l, chars);
	put(l, "\"");
	(*l->env)->ReleaseStringUTFChars(l->env, s, chars);
}

/* A byte array as byte[length]. */
static void argBytes(Line *l, jbyteArray a)
{
	char b[32];

	if (a == NULL) {
		arg(l, "null");
		return;
	}
	snprintf(b, sizeof b, "byte[%d]", (int) (*l->env)->GetArrayLength(l->env, a));
	arg(l, b);
}

/* An object as its class name. */
static void argObject(Line *l, jobject o)
{
	JNIEnv *env = l->env;
	jclass cls;
	jstring name;
	const char *chars;

	if (o == NULL) {
		arg(l, "null");
		return;
	}
	cls = (*env)->GetObjectClass(env, o);
	name = (*env)->CallObjectMethod(env, cls, (*env)->GetMethodID(env,
			(*env)->GetObjectClass(env, cls), "getName", "()Ljava/lang/String;"));
	chars = (*env)->GetStringUTFChars(env, name, NULL);
	arg(l, chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
}

/* Closes the line and prints it with System.out.println. */
static void end(Line *l)
{
	JNIEnv *env = l->env;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
			"println", "(Ljava/lang/String;)V");

	put(l, ")");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, l->text));
}

static void report(JNIEnv *env, const char *name)
{
	Line l;
	begin(&l, env, name);
	end(&l);
}

/* Reports for the argument shapes that several methods share. */

static void reportBool(JNIEnv *env, const char *name, jboolean a)
{
	Line l;
	begin(&l, env, name);
	argBool(&l, a);
	end(&l);
}

static void reportString(JNIEnv *env, const char *name, jstring a)
{
	Line l;
	begin(&l, env, name);
	argString(&l, a);
	end(&l);
}

static void reportStringLong(JNIEnv *env, const char *name, jstring a, jlong b)
{
	Line l;
	begin(&l, env, name);
	argString(&l, a);
	argLong(&l, b);
	end(&l);
}

static void reportLongs(JNIEnv *env, const char *name, jlong a, jlong b)
{
	Line l;
	begin(&l, env, name);
	argLong(&l, a);
	argLong(&l, b);
	end(&l);
}

static void reportLongBool(JNIEnv *env, const char *name, jlong a, jboolean b)
{
	Line l;
	begin(&l, env, name);
	argLong(&l, a);
	argBool(&l, b);
	end(&l);
}

static void reportLongBoolString(JNIEnv *env, const char *name, jlong a, jboolean b, jstring s)
{
	Line l;
	begin(&l, env, name);
	argLong(&l, a);
	argBool(&l, b);
	argString(&l, s);
	end(&l);
}

static void reportFloat(JNIEnv *env, const char *name, jfloat a)
{
	Line l;
	begin(&l, env, name);
	argFloat(&l, a);
	end(&l);
}

static void reportFloats(JNIEnv *env, const char *name, jfloat a, jfloat b)
{
	Line l;
	begin(&l, env, name);
	argFloat(&l, a);
	argFloat(&l, b);
	end(&l);
}

static void reportTouch(JNIEnv *env, const char *name, jint id, jfloat x, jfloat y)
{
	Line l;
	begin(&l, env, name);
	argLong(&l, id);
	argFloat(&l, x);
	argFloat(&l, y);
	end(&l);
}

/* GameService */

JNIEXPORT void JNICALL GS(buyManaCallbackExternalInAppSystem)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success)
{
	reportLongBool(env, "buyManaCallbackExternalInAppSystem", opaque, success);
}

JNIEXPORT void JNICALL GS(buyInAppCallback)(JNIEnv *env, jclass c, jlong opaque, jstring receiptString,
		jboolean success, jstring errorMsg, jstring inAppId)
{
	Line l;
	begin(&l, env, "buyInAppCallback");
	argLong(&l, opaque);
	argString(&l, receiptString);
	argBool(&l, success);
	argString(&l, errorMsg);
	argString(&l, inAppId);
	end(&l);
}

JNIEXPORT void JNICALL GS(retrievePriceListCallback)(JNIEnv *env, jclass c, jstring prices, jlong opaque)
{
	reportStringLong(env, "retrievePriceListCallback", prices, opaque);
}

JNIEXPORT void JNICALL GS(retrievePurchasesCallback)(JNIEnv *env, jclass c, jstring items, jlong opaque)
{
	reportStringLong(env, "retrievePurchasesCallback", items, opaque);
}

JNIEXPORT void JNICALL GS(consumeInAppCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring errorMsg)
{
	reportLongBoolString(env, "consumeInAppCallback", opaque, success, errorMsg);
}

JNIEXPORT void JNICALL GS(checkLicensingCallback)(JNIEnv *env, jclass c, jboolean allow)
{
	reportBool(env, "checkLicensingCallback", allow);
}

JNIEXPORT void JNICALL GS(connectToSocialNetworkCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success)
{
	reportLongBool(env, "connectToSocialNetworkCallback", opaque, success);
}

JNIEXPORT void JNICALL GS(connectFacebookCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring id, jstring accessToken, jstring mail)
{
	Line l;
	begin(&l, env, "connectFacebookCallback");
	argLong(&l, opaque);
	argBool(&l, success);
	argString(&l, id);
	argString(&l, accessToken);
	argString(&l, mail);
	end(&l);
}

JNIEXPORT void JNICALL GS(checkFollowTwitterCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success, jstring status)
{
	reportLongBoolString(env, "checkFollowTwitterCallback", opaque, success, status);
}

JNIEXPORT void JNICALL GS(checkLikeFacebookCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success, jstring status)
{
	reportLongBoolString(env, "checkLikeFacebookCallback", opaque, success, status);
}

JNIEXPORT void JNICALL GS(shareTwitterCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success)
{
	reportLongBool(env, "shareTwitterCallback", opaque, success);
}

JNIEXPORT void JNICALL GS(shareFacebookCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success)
{
	reportLongBool(env, "shareFacebookCallback", opaque, success);
}

JNIEXPORT void JNICALL GS(connectTwitterCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring name)
{
	reportLongBoolString(env, "connectTwitterCallback", opaque, success, name);
}

JNIEXPORT void JNICALL GS(loadResourceCallback)(JNIEnv *env, jclass c, jlong opaque, jbyteArray data,
		jint size)
{
	Line l;
	begin(&l, env, "loadResourceCallback");
	argLong(&l, opaque);
	argBytes(&l, data);
	argLong(&l, size);
	end(&l);
}

JNIEXPORT void JNICALL GS(eventSendToCpp)(JNIEnv *env, jclass c, jstring event, jstring data)
{
	Line l;
	begin(&l, env, "eventSendToCpp");
	argString(&l, event);
	argString(&l, data);
	end(&l);
}

JNIEXPORT void JNICALL GS(eventAttachListener)(JNIEnv *env, jclass c, jstring event)
{
	reportString(env, "eventAttachListener", event);
}

JNIEXPORT void JNICALL GS(eventDetachListener)(JNIEnv *env, jclass c, jstring event)
{
	reportString(env, "eventDetachListener", event);
}

JNIEXPORT void JNICALL GS(updateMusicSettingCallback)(JNIEnv *env, jclass c)
{
	report(env, "updateMusicSettingCallback");
}

JNIEXPORT void JNICALL GS(forceCheckBonusCallback)(JNIEnv *env, jclass c, jstring productIds)
{
	reportString(env, "forceCheckBonusCallback", productIds);
}

JNIEXPORT void JNICALL GS(videoPlaybackStartedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackStartedCallback");
}

JNIEXPORT void JNICALL GS(videoPlaybackClosedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackClosedCallback");
}

JNIEXPORT void JNICALL GS(videoPlaybackEndedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackEndedCallback");
}

JNIEXPORT jboolean JNICALL GS(isSplashScreenActive)(JNIEnv *env, jclass c)
{
	report(env, "isSplashScreenActive");
	return splashActive;
}

JNIEXPORT void JNICALL GS(shareToGooglePlusCallback)(JNIEnv *env, jclass c, jlong l, jboolean success)
{
	reportLongBool(env, "shareToGooglePlusCallback", l, success);
}

JNIEXPORT void JNICALL GS(connectToGooglePlusCallback)(JNIEnv *env, jclass c, jlong l, jboolean success,
		jstring name)
{
	reportLongBoolString(env, "connectToGooglePlusCallback", l, success, name);
}

JNIEXPORT void JNICALL GS(turnMusicOffCallback)(JNIEnv *env, jclass c)
{
	report(env, "turnMusicOffCallback");
}

JNIEXPORT void JNICALL GS(endShowAdCallback)(JNIEnv *env, jclass c, jstring productID)
{
	reportString(env, "endShowAdCallback", productID);
}

JNIEXPORT void JNICALL GS(pixtelInitCallback)(JNIEnv *env, jclass c, jstring callbackJson)
{
	reportString(env, "pixtelInitCallback", callbackJson);
}

JNIEXPORT void JNICALL GS(setTag)(JNIEnv *env, jclass c, jstring tag)
{
	reportString(env, "setTag", tag);
}

JNIEXPORT void JNICALL GS(removeTag)(JNIEnv *env, jclass c, jstring tag)
{
	reportString(env, "removeTag", tag);
}

JNIEXPORT void JNICALL GS(lootsieUpdatePoint)(JNIEnv *env, jclass c, jint points)
{
	Line l;
	begin(&l, env, "lootsieUpdatePoint");
	argLong(&l, points);
	end(&l);
}

JNIEXPORT void JNICALL GS(lootsieConnect)(JNIEnv *env, jclass c, jboolean success)
{
	reportBool(env, "lootsieConnect", success);
}

JNIEXPORT void JNICALL GS(lootsieShowLayout)(JNIEnv *env, jclass c)
{
	report(env, "lootsieShowLayout");
}

/* GameActivity */

JNIEXPORT void JNICALL GA(splashIsActive)(JNIEnv *env, jclass c, jboolean isActive)
{
	reportBool(env, "splashIsActive", isActive);
	splashActive = isActive;
}

/* OFAndroidApp */

JNIEXPORT void JNICALL OF(surfaceCreated)(JNIEnv *env, jclass c, jboolean load)
{
	reportBool(env, "surfaceCreated", load);
}

JNIEXPORT void JNICALL OF(surfaceChanged)(JNIEnv *env, jclass c, jint w, jint h)
{
	reportLongs(env, "surfaceChanged", w, h);
}

JNIEXPORT void JNICALL OF(render)(JNIEnv *env, jclass c)
{
	report(env, "render");
}

JNIEXPORT void JNICALL OF(init)(JNIEnv *env, jclass c, jobject activity, jstring decompressedPath)
{
	Line l;
	begin(&l, env, "init");
	argObject(&l, activity);
	argString(&l, decompressedPath);
	end(&l);
}

JNIEXPORT void JNICALL OF(destroy)(JNIEnv *env, jclass c)
{
	report(env, "destroy");
}

JNIEXPORT void JNICALL OF(resume)(JNIEnv *env, jclass c, jboolean load)
{
	reportBool(env, "resume", load);
}

JNIEXPORT void JNICALL OF(pause)(JNIEnv *env, jclass c)
{
	report(env, "pause");
}

JNIEXPORT void JNICALL OF(touchDown)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	reportTouch(env, "touchDown", id, x, y);
}

JNIEXPORT void JNICALL OF(touchUp)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	reportTouch(env, "touchUp", id, x, y);
}

JNIEXPORT void JNICALL OF(touchMoved)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	reportTouch(env, "touchMoved", id, x, y);
}

JNIEXPORT jboolean JNICALL OF(backPressed)(JNIEnv *env, jclass c)
{
	report(env, "backPressed");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL OF(playerCompleted)(JNIEnv *env, jclass c, jlong player)
{
	Line l;
	begin(&l, env, "playerCompleted");
	argLong(&l, player);
	end(&l);
}

JNIEXPORT void JNICALL OF(changeUser)(JNIEnv *env, jclass c, jstring decompressedPath)
{
	reportString(env, "changeUser", decompressedPath);
}

/* InputController */

JNIEXPORT void JNICALL IC(nativeCconnect)(JNIEnv *env, jclass c)
{
	report(env, "nativeCconnect");
}

JNIEXPORT void JNICALL IC(nativeCdisconnect)(JNIEnv *env, jclass c)
{
	report(env, "nativeCdisconnect");
}

JNIEXPORT void JNICALL IC(nativeCdown)(JNIEnv *env, jclass c, jint i, jint i2)
{
	reportLongs(env, "nativeCdown", i, i2);
}

JNIEXPORT void JNICALL IC(nativeCstickLeft)(JNIEnv *env, jclass c, jfloat f, jfloat f2)
{
	reportFloats(env, "nativeCstickLeft", f, f2);
}

JNIEXPORT void JNICALL IC(nativeCstickRight)(JNIEnv *env, jclass c, jfloat f, jfloat f2)
{
	reportFloats(env, "nativeCstickRight", f, f2);
}

JNIEXPORT void JNICALL IC(nativeCtriggerLeft)(JNIEnv *env, jclass c, jfloat f)
{
	reportFloat(env, "nativeCtriggerLeft", f);
}

JNIEXPORT void JNICALL IC(nativeCtriggerRight)(JNIEnv *env, jclass c, jfloat f)
{
	reportFloat(env, "nativeCtriggerRight", f);
}

JNIEXPORT void JNICALL IC(nativeCup)(JNIEnv *env, jclass c, jint i, jint i2)
{
	reportLongs(env, "nativeCup", i, i2);
}

JNIEXPORT void JNICALL IC(nativeSetSupportJoypad)(JNIEnv *env, jclass c, jboolean z)
{
	reportBool(env, "nativeSetSupportJoypad", z);
}
