/*
 * Stand-in for libttsenginevocalizer, the native Vocalizer speech engine, which can't be had here.
 * It implements the JNI methods of syveto.tts.SynthesisProxy that the app calls. The voices are
 * the files under <dataPath>/voices/, each named as the engine names a voice (such as
 * "eng-USA-ava'full") and holding its voice detail (such as "full_vssq5f22"). Speech is a plain
 * tone: its length follows the text and the rate, its pitch the pitch and its loudness the volume.
 */
#include <jni.h>
#include <dirent.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_VOICES 64
#define SAMPLE_RATE 22050
#define SAMPLES_PER_CHARACTER 1500

struct voice { char name[128]; char detail[128]; };

struct engine {
    int used;
    struct voice voices[MAX_VOICES];
    int count;
    int current;
    int volume, rate, pitch;
    volatile int stopped;
};

/* Every instance made so far; a destroyed one is kept and used again by a later create(). */
static struct engine **engines;
static int instances;

static jfieldID data_field(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "data", "I");
}

/* The instance that create() stored in the proxy's data field, or NULL once destroyed. */
static struct engine *instance(JNIEnv *env, jobject self)
{
    int slot = (*env)->GetIntField(env, self, data_field(env, self));
    return slot > 0 ? engines[slot - 1] : NULL;
}

static int by_name(const void *a, const void *b)
{
    return strcmp(((const struct voice *)a)->name, ((const struct voice *)b)->name);
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_create(JNIEnv *env, jobject self, jstring params)
{
    int slot;
    for (slot = 0; slot < instances && engines[slot]->used; slot++)
        ;
    if (slot == instances) {
        struct engine **grown = realloc(engines, (instances + 1) * sizeof *engines);
        if (!grown)
            return -1;
        engines = grown;
        if (!(engines[slot] = malloc(sizeof **engines)))
            return -1;
        instances++;
    }
    struct engine *e = engines[slot];
    memset(e, 0, sizeof *e);
    e->used = 1;
    e->current = -1;
    e->volume = e->rate = e->pitch = 100;

    const char *text = (*env)->GetStringUTFChars(env, params, NULL);
    const char *path = strstr(text, "dataPath=");
    char folder[4096];
    snprintf(folder, sizeof folder, "%s/voices", path ? path + 9 : ".");
    (*env)->ReleaseStringUTFChars(env, params, text);

    DIR *dir = opendir(folder);
    struct dirent *entry;
    while (dir && e->count < MAX_VOICES && (entry = readdir(dir)) != NULL) {
        struct voice *v = &e->voices[e->count];
        char file[4352];
        if (entry->d_name[0] == '.' || strlen(entry->d_name) < 9 || strlen(entry->d_name) >= sizeof v->name)
            continue;
        snprintf(file, sizeof file, "%s/%s", folder, entry->d_name);
        FILE *in = fopen(file, "r");
        if (!in)
            continue;
        if (fgets(v->detail, sizeof v->detail, in))
            v->detail[strcspn(v->detail, "\r\n")] = '\0';
        fclose(in);
        strcpy(v->name, entry->d_name);
        e->count++;
    }
    if (dir)
        closedir(dir);
    qsort(e->voices, e->count, sizeof e->voices[0], by_name);

    (*env)->SetIntField(env, self, data_field(env, self), slot + 1);
    return 0;
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_destroy(JNIEnv *env, jobject self)
{
    struct engine *e = instance(env, self);
    if (e) {
        e->used = 0;
        (*env)->SetIntField(env, self, data_field(env, self), 0);
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_syveto_tts_SynthesisProxy_getAvailableLanguages(JNIEnv *env, jobject self)
{
    struct engine *e = instance(env, self);
    if (!e || e->count == 0)
        return NULL;
    char names[MAX_VOICES * 129] = "";
    for (int i = 0; i < e->count; i++) {
        if (i > 0)
            strcat(names, " ");
        strcat(names, e->voices[i].name);
    }
    return (*env)->NewStringUTF(env, names);
}

/* A variant names a voice by its whole variant or by the part before its apostrophe. */
static int variant_matches(const char *given, const char *variant)
{
    size_t length = strcspn(variant, "'");
    return strcmp(given, variant) == 0 || (strlen(given) == length && strncmp(given, variant, length) == 0);
}

JNIEXPORT jstring JNICALL Java_syveto_tts_SynthesisProxy_getVoiceDetail(JNIEnv *env, jobject self, jstring voice)
{
    struct engine *e = instance(env, self);
    const char *given = (*env)->GetStringUTFChars(env, voice, NULL);
    const char *detail = "";
    for (int i = 0; e && i < e->count; i++) {
        if (variant_matches(given, e->voices[i].name + 8)) {
            detail = e->voices[i].detail;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, voice, given);
    return (*env)->NewStringUTF(env, detail);
}

/* The argument as a C string in buffer, or NULL when it is null or empty, which matches any. */
static const char *argument(JNIEnv *env, jstring value, char *buffer, size_t size)
{
    if (!value)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buffer[0] ? buffer : NULL;
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_loadLanguage(JNIEnv *env, jobject self,
        jstring language, jstring country, jstring variant)
{
    struct engine *e = instance(env, self);
    char l[128] = "", c[128] = "", v[128] = "";
    const char *lang = argument(env, language, l, sizeof l);
    const char *cc = argument(env, country, c, sizeof c);
    const char *var = argument(env, variant, v, sizeof v);
    for (int i = 0; e && i < e->count; i++) {
        const char *name = e->voices[i].name;
        if ((!lang || (strlen(lang) == 3 && strncmp(name, lang, 3) == 0)) &&
            (!cc || (strlen(cc) == 3 && strncmp(name + 4, cc, 3) == 0)) &&
            (!var || variant_matches(var, name + 8))) {
            e->current = i;
            return var ? 2 : cc ? 1 : 0;
        }
    }
    return -2;
}

JNIEXPORT jobjectArray JNICALL Java_syveto_tts_SynthesisProxy_getLanguage(JNIEnv *env, jobject self)
{
    struct engine *e = instance(env, self);
    if (!e || e->current < 0)
        return NULL;
    char name[128];
    strcpy(name, e->voices[e->current].name);
    name[3] = name[7] = '\0';
    jobjectArray result = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 3; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, name + 4 * i));
    return result;
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_setProperty(JNIEnv *env, jobject self, jint property, jint value)
{
    struct engine *e = instance(env, self);
    if (!e)
        return -1;
    switch (property) {
        case 2: e->volume = value; return 0;
        case 3: e->rate = value; return 0;
        case 4: e->pitch = value; return 0;
        default: return -1;
    }
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_stop(JNIEnv *env, jobject self)
{
    struct engine *e = instance(env, self);
    if (e)
        e->stopped = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_syveto_tts_SynthesisProxy_synthesizeText(JNIEnv *env, jobject self, jstring text, jobject callback)
{
    struct engine *e = instance(env, self);
    if (!e)
        return -1;
    e->stopped = 0;
    jclass type = (*env)->GetObjectClass(env, callback);
    jmethodID max_buffer = (*env)->GetMethodID(env, type, "getMaxBufferSize", "()I");
    jmethodID audio_available = (*env)->GetMethodID(env, type, "audioAvailable", "([BII)I");
    int chunk = (*env)->CallIntMethod(env, callback, max_buffer) / 2 * 2;
    if (chunk <= 0)
        return -1;
    int rate = e->rate > 0 ? e->rate : 100;
    long samples = (long)(*env)->GetStringLength(env, text) * SAMPLES_PER_CHARACTER * 100 / rate;
    double step = 2 * M_PI * 120 * e->pitch / 100 / SAMPLE_RATE;
    double amplitude = 16000.0 * e->volume / 100;
    jbyteArray buffer = (*env)->NewByteArray(env, chunk);
    jbyte *bytes = malloc(chunk);

    for (long done = 0; done < samples && !e->stopped; ) {
        int length = 0;
        for (; length < chunk && done < samples; length += 2, done++) {
            short sample = (short)(amplitude * sin(step * done));
            bytes[length] = (jbyte)(sample & 0xff);
            bytes[length + 1] = (jbyte)((sample >> 8) & 0xff);
        }
        (*env)->SetByteArrayRegion(env, buffer, 0, length, bytes);
        if ((*env)->CallIntMethod(env, callback, audio_available, buffer, 0, length) != 0 || (*env)->ExceptionCheck(env))
            e->stopped = 1;
    }
    free(bytes);
    return e->stopped ? -1 : 0;
}
