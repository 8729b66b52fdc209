/*
 * Stand-in for the game's native code (libgame.so; the C++ game and the Cocos2d-x engine are not
 * rebuilt here). It implements the two native methods of wj.utils.WJUtils and reports each call on
 * stderr and in the Android log (tag "game"), as the game's own logging would on a device.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call, jint action, jstring value)
{
	const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	char line[1024];
	if (action >= 0)
		snprintf(line, sizeof line, "%s(%d, %s)", call, action, text ? text : "null");
	else
		snprintf(line, sizeof line, "%s(%s)", call, text ? text : "null");
	if (text)
		(*env)->ReleaseStringUTFChars(env, value, text);
	fprintf(stderr, "game: %s\n", line);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_wj_utils_WJUtils_cpp_1actionvoid(JNIEnv *env, jclass cls, jint action, jstring value)
{
	report(env, "cpp_actionvoid", action, value);
}

JNIEXPORT void JNICALL Java_wj_utils_WJUtils_ardialogCallback(JNIEnv *env, jclass cls, jstring fileName)
{
	report(env, "ardialogCallback", -1, fileName);
}
