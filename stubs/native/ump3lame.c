/*
 * Stand-in for the app's native "ump3lame" library behind cn.alnora.lame.mp3.Mp3Encoder: the four
 * JNI calls handed on to Debian's LAME (libmp3lame-dev). One encoder for the process, as the Java
 * side documents. Built by the Maven build with gcc for this machine (pom.xml, antrun "native-lame").
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *gf = NULL;

JNIEXPORT void JNICALL Java_cn_alnora_lame_mp3_Mp3Encoder_init(JNIEnv *env, jclass cls,
        jint numChannels, jint sampleRate, jint outSampleRate, jint bitRate, jint quality) {
    if (gf != NULL) {
        lame_close(gf);
    }
    gf = lame_init();
    lame_set_num_channels(gf, numChannels);
    lame_set_mode(gf, numChannels == 1 ? MONO : JOINT_STEREO);
    lame_set_in_samplerate(gf, sampleRate);
    lame_set_out_samplerate(gf, outSampleRate);
    lame_set_brate(gf, bitRate);
    lame_set_quality(gf, quality);
    lame_init_params(gf);
}

JNIEXPORT jint JNICALL Java_cn_alnora_lame_mp3_Mp3Encoder_encode(JNIEnv *env, jclass cls,
        jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    int n = lame_encode_buffer(gf, l, r, samples, (unsigned char *) out, size);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_cn_alnora_lame_mp3_Mp3Encoder_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    int n = lame_encode_flush(gf, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_cn_alnora_lame_mp3_Mp3Encoder_close(JNIEnv *env, jclass cls) {
    if (gf != NULL) {
        lame_close(gf);
        gf = NULL;
    }
}
