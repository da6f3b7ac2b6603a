/*
 * Stand-in for the native game engine (libdoodle-everything): every native method of the Java side
 * only reports its call and arguments as "engine: name(arg, ...)" through System.out.println.
 * Its only state: isSplashScreenActive answers the last value given to splashIsActive.
 */
#include <stdarg.h>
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

/* Prints "engine: name(args)" with System.out.println; each letter of types takes one argument:
 * l jlong, i jint, f jfloat, b jboolean, s jstring (quoted), a jbyteArray (byte[length]),
 * o jobject (its class name). A line longer than the buffer is cut off. */
static void report(JNIEnv *env, const char *name, const char *types, ...)
{
	char text[16384];
	size_t len = 0;
	va_list ap;
	jclass system;
	jobject out;
	const char *t;

#define PUT(...) do { int n = snprintf(text + len, sizeof text - len, __VA_ARGS__); \
		len += n < 0 ? 0 : (size_t) n < sizeof text - len ? (size_t) n : sizeof text - len - 1; } while (0)
	PUT("engine: %s(", name);
	va_start(ap, types);
	for (t = types; *t; t++) {
		jobject o = NULL;
		const char *chars;

		if (t != types)
			PUT(", ");
		switch (*t) {
		case 'l': PUT("%lld", (long long) va_arg(ap, jlong)); continue;
		case 'i': PUT("%d", va_arg(ap, int)); continue;
		case 'f': PUT("%g", va_arg(ap, double)); continue;
		case 'b': PUT("%s", va_arg(ap, int) ? "true" : "false"); continue;
		}
		o = va_arg(ap, jobject);
		if (o == NULL) {
			PUT("null");
		} else if (*t == 'a') {
			PUT("byte[%d]", (int) (*env)->GetArrayLength(env, o));
		} else {
			if (*t == 'o') {
				jclass cls = (*env)->GetObjectClass(env, o);
				o = (*env)->CallObjectMethod(env, cls, (*env)->GetMethodID(env,
						(*env)->GetObjectClass(env, cls), "getName", "()Ljava/lang/String;"));
			}
			chars = (*env)->GetStringUTFChars(env, o, NULL);
			PUT(*t == 's' ? "\"%s\"" : "%s", chars);
			(*env)->ReleaseStringUTFChars(env, o, chars);
		}
	}
	va_end(ap);
	PUT(")");
#undef PUT

	system = (*env)->FindClass(env, "java/lang/System");
	out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
			"println", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, text));
}

/* GameService */

JNIEXPORT void JNICALL GS(buyManaCallbackExternalInAppSystem)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success)
{
	report(env, "buyManaCallbackExternalInAppSystem", "lb", opaque, success);
}

JNIEXPORT void JNICALL GS(buyInAppCallback)(JNIEnv *env, jclass c, jlong opaque, jstring receiptString,
		jboolean success, jstring errorMsg, jstring inAppId)
{
	report(env, "buyInAppCallback", "lsbss", opaque, receiptString, success, errorMsg, inAppId);
}

JNIEXPORT void JNICALL GS(retrievePriceListCallback)(JNIEnv *env, jclass c, jstring prices, jlong opaque)
{
	report(env, "retrievePriceListCallback", "sl", prices, opaque);
}

JNIEXPORT void JNICALL GS(retrievePurchasesCallback)(JNIEnv *env, jclass c, jstring items, jlong opaque)
{
	report(env, "retrievePurchasesCallback", "sl", items, opaque);
}

JNIEXPORT void JNICALL GS(consumeInAppCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring errorMsg)
{
	report(env, "consumeInAppCallback", "lbs", opaque, success, errorMsg);
}

JNIEXPORT void JNICALL GS(checkLicensingCallback)(JNIEnv *env, jclass c, jboolean allow)
{
	report(env, "checkLicensingCallback", "b", allow);
}

JNIEXPORT void JNICALL GS(connectToSocialNetworkCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success)
{
	report(env, "connectToSocialNetworkCallback", "lb", opaque, success);
}

JNIEXPORT void JNICALL GS(connectFacebookCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring id, jstring accessToken, jstring mail)
{
	report(env, "connectFacebookCallback", "lbsss", opaque, success, id, accessToken, mail);
}

JNIEXPORT void JNICALL GS(checkFollowTwitterCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success, jstring status)
{
	report(env, "checkFollowTwitterCallback", "lbs", opaque, success, status);
}

JNIEXPORT void JNICALL GS(checkLikeFacebookCallback)(JNIEnv *env, jclass c, jlong opaque,
		jboolean success, jstring status)
{
	report(env, "checkLikeFacebookCallback", "lbs", opaque, success, status);
}

JNIEXPORT void JNICALL GS(shareTwitterCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success)
{
	report(env, "shareTwitterCallback", "lb", opaque, success);
}

JNIEXPORT void JNICALL GS(shareFacebookCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success)
{
	report(env, "shareFacebookCallback", "lb", opaque, success);
}

JNIEXPORT void JNICALL GS(connectTwitterCallback)(JNIEnv *env, jclass c, jlong opaque, jboolean success,
		jstring name)
{
	report(env, "connectTwitterCallback", "lbs", opaque, success, name);
}

JNIEXPORT void JNICALL GS(loadResourceCallback)(JNIEnv *env, jclass c, jlong opaque, jbyteArray data,
		jint size)
{
	report(env, "loadResourceCallback", "lai", opaque, data, size);
}

JNIEXPORT void JNICALL GS(eventSendToCpp)(JNIEnv *env, jclass c, jstring event, jstring data)
{
	report(env, "eventSendToCpp", "ss", event, data);
}

JNIEXPORT void JNICALL GS(eventAttachListener)(JNIEnv *env, jclass c, jstring event)
{
	report(env, "eventAttachListener", "s", event);
}

JNIEXPORT void JNICALL GS(eventDetachListener)(JNIEnv *env, jclass c, jstring event)
{
	report(env, "eventDetachListener", "s", event);
}

JNIEXPORT void JNICALL GS(updateMusicSettingCallback)(JNIEnv *env, jclass c)
{
	report(env, "updateMusicSettingCallback", "");
}

JNIEXPORT void JNICALL GS(forceCheckBonusCallback)(JNIEnv *env, jclass c, jstring productIds)
{
	report(env, "forceCheckBonusCallback", "s", productIds);
}

JNIEXPORT void JNICALL GS(videoPlaybackStartedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackStartedCallback", "");
}

JNIEXPORT void JNICALL GS(videoPlaybackClosedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackClosedCallback", "");
}

JNIEXPORT void JNICALL GS(videoPlaybackEndedCallback)(JNIEnv *env, jclass c)
{
	report(env, "videoPlaybackEndedCallback", "");
}

JNIEXPORT jboolean JNICALL GS(isSplashScreenActive)(JNIEnv *env, jclass c)
{
	report(env, "isSplashScreenActive", "");
	return splashActive;
}

JNIEXPORT void JNICALL GS(shareToGooglePlusCallback)(JNIEnv *env, jclass c, jlong l, jboolean success)
{
	report(env, "shareToGooglePlusCallback", "lb", l, success);
}

JNIEXPORT void JNICALL GS(connectToGooglePlusCallback)(JNIEnv *env, jclass c, jlong l, jboolean success,
		jstring name)
{
	report(env, "connectToGooglePlusCallback", "lbs", l, success, name);
}

JNIEXPORT void JNICALL GS(turnMusicOffCallback)(JNIEnv *env, jclass c)
{
	report(env, "turnMusicOffCallback", "");
}

JNIEXPORT void JNICALL GS(endShowAdCallback)(JNIEnv *env, jclass c, jstring productID)
{
	report(env, "endShowAdCallback", "s", productID);
}

JNIEXPORT void JNICALL GS(pixtelInitCallback)(JNIEnv *env, jclass c, jstring callbackJson)
{
	report(env, "pixtelInitCallback", "s", callbackJson);
}

JNIEXPORT void JNICALL GS(setTag)(JNIEnv *env, jclass c, jstring tag)
{
	report(env, "setTag", "s", tag);
}

JNIEXPORT void JNICALL GS(removeTag)(JNIEnv *env, jclass c, jstring tag)
{
	report(env, "removeTag", "s", tag);
}

JNIEXPORT void JNICALL GS(lootsieUpdatePoint)(JNIEnv *env, jclass c, jint points)
{
	report(env, "lootsieUpdatePoint", "i", points);
}

JNIEXPORT void JNICALL GS(lootsieConnect)(JNIEnv *env, jclass c, jboolean success)
{
	report(env, "lootsieConnect", "b", success);
}

JNIEXPORT void JNICALL GS(lootsieShowLayout)(JNIEnv *env, jclass c)
{
	report(env, "lootsieShowLayout", "");
}

/* GameActivity */

JNIEXPORT void JNICALL GA(splashIsActive)(JNIEnv *env, jclass c, jboolean isActive)
{
	report(env, "splashIsActive", "b", isActive);
	splashActive = isActive;
}

/* OFAndroidApp */

JNIEXPORT void JNICALL OF(surfaceCreated)(JNIEnv *env, jclass c, jboolean load)
{
	report(env, "surfaceCreated", "b", load);
}

JNIEXPORT void JNICALL OF(surfaceChanged)(JNIEnv *env, jclass c, jint w, jint h)
{
	report(env, "surfaceChanged", "ii", w, h);
}

JNIEXPORT void JNICALL OF(render)(JNIEnv *env, jclass c)
{
	report(env, "render", "");
}

JNIEXPORT void JNICALL OF(init)(JNIEnv *env, jclass c, jobject activity, jstring decompressedPath)
{
	report(env, "init", "os", activity, decompressedPath);
}

JNIEXPORT void JNICALL OF(destroy)(JNIEnv *env, jclass c)
{
	report(env, "destroy", "");
}

JNIEXPORT void JNICALL OF(resume)(JNIEnv *env, jclass c, jboolean load)
{
	report(env, "resume", "b", load);
}

JNIEXPORT void JNICALL OF(pause)(JNIEnv *env, jclass c)
{
	report(env, "pause", "");
}

JNIEXPORT void JNICALL OF(touchDown)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	report(env, "touchDown", "iff", id, x, y);
}

JNIEXPORT void JNICALL OF(touchUp)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	report(env, "touchUp", "iff", id, x, y);
}

JNIEXPORT void JNICALL OF(touchMoved)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	report(env, "touchMoved", "iff", id, x, y);
}

JNIEXPORT jboolean JNICALL OF(backPressed)(JNIEnv *env, jclass c)
{
	report(env, "backPressed", "");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL OF(playerCompleted)(JNIEnv *env, jclass c, jlong player)
{
	report(env, "playerCompleted", "l", player);
}

JNIEXPORT void JNICALL OF(changeUser)(JNIEnv *env, jclass c, jstring decompressedPath)
{
	report(env, "changeUser", "s", decompressedPath);
}

/* InputController */

JNIEXPORT void JNICALL IC(nativeCconnect)(JNIEnv *env, jclass c)
{
	report(env, "nativeCconnect", "");
}

JNIEXPORT void JNICALL IC(nativeCdisconnect)(JNIEnv *env, jclass c)
{
	report(env, "nativeCdisconnect", "");
}

JNIEXPORT void JNICALL IC(nativeCdown)(JNIEnv *env, jclass c, jint i, jint i2)
{
	report(env, "nativeCdown", "ii", i, i2);
}

JNIEXPORT void JNICALL IC(nativeCstickLeft)(JNIEnv *env, jclass c, jfloat f, jfloat f2)
{
	report(env, "nativeCstickLeft", "ff", f, f2);
}

JNIEXPORT void JNICALL IC(nativeCstickRight)(JNIEnv *env, jclass c, jfloat f, jfloat f2)
{
	report(env, "nativeCstickRight", "ff", f, f2);
}

JNIEXPORT void JNICALL IC(nativeCtriggerLeft)(JNIEnv *env, jclass c, jfloat f)
{
	report(env, "nativeCtriggerLeft", "f", f);
}

JNIEXPORT void JNICALL IC(nativeCtriggerRight)(JNIEnv *env, jclass c, jfloat f)
{
	report(env, "nativeCtriggerRight", "f", f);
}

JNIEXPORT void JNICALL IC(nativeCup)(JNIEnv *env, jclass c, jint i, jint i2)
{
	report(env, "nativeCup", "ii", i, i2);
}

JNIEXPORT void JNICALL IC(nativeSetSupportJoypad)(JNIEnv *env, jclass c, jboolean z)
{
	report(env, "nativeSetSupportJoypad", "b", z);
}
