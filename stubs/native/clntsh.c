/*
 * Stand-in for the vendor's native client library (loaded as "clntsh"): the JNI entry points
 * of oracle.AQ.xml.AQxmlSessionContext and AQxmlSessionMgr. Each call is handed on to the
 * global transactions of the database stand-in, memdb.Session.byHandle(oci_hdls[0]). The
 * context that aqxmlinit returns keeps the xid key ("formatId:hex(gtrid):hex(bqual)") that
 * startGlobalTxn or attachGlobalTxn was given, for the calls that name no xid.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdio.h>
#include <stdint.h>

typedef struct { char *xid; } aqxml_ctx;
#define CTX(c) ((aqxml_ctx *) (intptr_t) (c))

static jobject session(JNIEnv *env, jlongArray hdls)
{
  jlong h = 0;
  jclass cls = (*env)->FindClass(env, "memdb/Session");
  if (cls == NULL)
    return NULL;
  (*env)->GetLongArrayRegion(env, hdls, 0, 1, &h);
  if ((*env)->ExceptionCheck(env))
    return NULL;
  jobject s = (*env)->CallStaticObjectMethod(env, cls,
      (*env)->GetStaticMethodID(env, cls, "byHandle", "(J)Lmemdb/Session;"), h);
  if ((*env)->ExceptionCheck(env))
    return NULL;
  if (s == NULL)
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/sql/SQLException"),
                     "ORA-01012: not logged on");
  return s;
}

/* calls Session.<name>(xid), or Session.<name>() when xid is NULL */
static void call(JNIEnv *env, jlongArray hdls, const char *name, const char *xid)
{
  jobject s = session(env, hdls);
  if (s == NULL)
    return;
  jclass cls = (*env)->GetObjectClass(env, s);
  if (xid == NULL)
    (*env)->CallVoidMethod(env, s, (*env)->GetMethodID(env, cls, name, "()V"));
  else
    (*env)->CallVoidMethod(env, s, (*env)->GetMethodID(env, cls, name, "(Ljava/lang/String;)V"),
                           (*env)->NewStringUTF(env, xid));
}

static void hex(JNIEnv *env, jbyteArray a, char *out)
{
  jsize n = (*env)->GetArrayLength(env, a);
  jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
  for (jsize i = 0; i < n; i++)
    out += sprintf(out, "%02x", (unsigned char) b[i]);
  (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
}

/* sets the context's xid from the call's arguments and hands it to Session.<name> */
static void join(JNIEnv *env, jlongArray hdls, jlong ctx, const char *name,
                 jlong format_id, jbyteArray gtrid, jbyteArray bqual)
{
  aqxml_ctx *c = CTX(ctx);
  free(c->xid);
  c->xid = malloc(24 + 2 * ((*env)->GetArrayLength(env, gtrid) + (*env)->GetArrayLength(env, bqual)));
  char *p = c->xid + sprintf(c->xid, "%lld:", (long long) format_id);
  hex(env, gtrid, p);
  p += 2 * (*env)->GetArrayLength(env, gtrid);
  *p++ = ':';
  hex(env, bqual, p);
  call(env, hdls, name, c->xid);
}

static void release(jlong ctx)
{
  aqxml_ctx *c = CTX(ctx);
  free(c->xid);
  free(c);
}

JNIEXPORT jlong JNICALL Java_oracle_AQ_xml_AQxmlSessionContext_aqxmlinit
  (JNIEnv *env, jobject self, jlongArray hdls, jint trace_level)
{
  return (jlong) (intptr_t) calloc(1, sizeof(aqxml_ctx));
}

JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_startGlobalTxn
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx, jint max_inactive_time,
   jlong format_id, jbyteArray gtrid, jbyteArray bqual)
{
  join(env, hdls, ctx, "globalStart", format_id, gtrid, bqual);
}

JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_attachGlobalTxn
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx, jint max_inactive_time,
   jlong format_id, jbyteArray gtrid, jbyteArray bqual)
{
  join(env, hdls, ctx, "globalAttach", format_id, gtrid, bqual);
}

/* the session leaves the transaction; the context ends with the request */
JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_detachGlobalTxn
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx)
{
  call(env, hdls, "globalDetach", NULL);
  release(ctx);
}

JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_globalTxnCommit
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx)
{
  call(env, hdls, "globalCommit", CTX(ctx)->xid);
}

JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_globalTxnRollback
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx)
{
  call(env, hdls, "globalRollback", CTX(ctx)->xid);
}

/* the transaction has ended (commit or rollback): only the context is left to free */
JNIEXPORT void JNICALL Java_oracle_AQ_xml_AQxmlSessionMgr_destroyGlobalTxn
  (JNIEnv *env, jobject self, jlongArray hdls, jlong ctx)
{
  release(ctx);
}
