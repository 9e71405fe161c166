/*
 * OkHttp interceptor that reads three request headers to decide whether to encrypt the body (AES
 * or hybrid), gzip it, or send the request unchanged. Encryption runs before gzip, so the
 * compressed bytes are the encrypted ones. When an encrypted request gets a successful response,
 * the whole response body is read and decrypted with the matching CryptoUtils method. The result
 * replaces the body as a new string body and is logged. Any failure along the way is logged and
 * rethrown as an IOException.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

public class CryptoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        StringBuilder sb;
        Request originalRequest = chain.request();
        String aesHeader = originalRequest.header(StringDecoder.decode("", ""));
        // A flag is set only when its header exists and equals the decoded value; a missing header
        // yields null, so equals returns false.
        boolean isAesEnc = StringDecoder.decode("", "").equals(aesHeader);
        String hybridHeader = originalRequest.header(StringDecoder.decode("", ""));
        boolean isHybridEnc = StringDecoder.decode("", "").equals(hybridHeader);
        String gzipHeader = originalRequest.header(StringDecoder.decode("", ""));
        boolean isGzipEnc = StringDecoder.decode("", "").equals(gzipHeader);
        sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        sb.append(originalRequest.url());
        DebugLog.info(sb.toString());
        // With no flag set the original request goes out as is, and its response is returned
        // without decryption.
        if (!isAesEnc && !isHybridEnc && !isGzipEnc) {
            return chain.proceed(originalRequest);
        }
        Request request = originalRequest;
        try {
            if ((isAesEnc || isHybridEnc) ) {
                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    // The body is written into a buffer so its raw bytes can be encrypted; a
                    // request without a body skips encryption.
                    byte[] originalContent = buffer.readByteArray();
                    DebugLog.info(StringDecoder.decode("", "") + new String(originalContent));
                    // If both the AES and the hybrid headers match, AES wins.
                    byte[] encryptedContent = isAesEnc ? CryptoUtils.encrypt(originalContent) : CryptoUtils.encryptHybrid(originalContent);
                    // The encrypted body keeps the original content type.
                    RequestBody newRequestBody = RequestBody.create(requestBody.contentType(), encryptedContent);
                    request = request.newBuilder().method(request.method(), newRequestBody).build();
                }
            }
            if (isGzipEnc) {
                // Wraps whatever body is current at this point, so with encryption on it
                // compresses the ciphertext.
                request = request.newBuilder().method(request.method(), new GzipRequestBody(request.body())).build();
            }
            HttpUrl requestUrl = request.url();
            Response response = chain.proceed(request);

            // Decryption is tried only for 2xx responses to encrypted requests; gzip-only requests
            // return the response as received.
            if (response.isSuccessful() && (isAesEnc || isHybridEnc)) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    DebugLog.debug(StringDecoder.decode("", ""));
                } else {
                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE buffers the entire body before it is read out.
                    source.request(Long.MAX_VALUE);
                    MediaType responseContentType = responseBody.contentType();
                    byte[] content = new byte[0];
                    try {
                        content = source.readByteArray();
                    } catch (Exception e) {
                        // 读取失败时关闭数据源，再把错误交给调用方
                        Util.closeQuietly(source);
                        throw e;
                    }
                    DebugLog.debug(StringDecoder.decode("", "") + requestUrl);
                    DebugLog.debug(StringDecoder.decode("", ""));

                    byte[] decryptedContent;
                    if (isAesEnc) {
                        DebugLog.debug(StringDecoder.decode("", ""));
                        decryptedContent = CryptoUtils.decrypt(content);
                    } else {
                        DebugLog.debug(StringDecoder.decode("", ""));
                        // The hybrid path decrypts with decryptSecondary rather than decrypt.
                        decryptedContent = CryptoUtils.decryptSecondary(content);
                    }
                    // The new body is the decrypted bytes as a trimmed string in the platform
                    // default charset, and it keeps the original content type.
                    ResponseBody newResponseBody = ResponseBody.create(responseContentType, new String(decryptedContent).trim());
                    response = response.newBuilder().body(newResponseBody).build();
                    String decryptedString = new String(decryptedContent);
                    // 内容过长时分两段输出
                    if (decryptedString.length() > 3500) {
                        sb = new StringBuilder();
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(request.url());
                        sb.append(StringDecoder.decode("", ""));
                        // For a length of 5000 the halves are characters 0 to 2499 and 2500 to
                        // 4999; an odd length gives the extra character to the second half.
                        sb.append(decryptedString.substring(0, decryptedString.length() / 2));
                        DebugLog.info(sb.toString());

                        sb = new StringBuilder();
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(request.url());
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(decryptedString.substring(decryptedString.length() / 2, decryptedString.length()));

                        DebugLog.info(sb.toString());
                    } else {
                        sb = new StringBuilder();
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(request.url());
                        sb.append(StringDecoder.decode("", ""));
                        sb.append(new String(decryptedContent));
                        DebugLog.info(sb.toString());
                    }
                }
            }
            return response;
        } catch (IOException e) {
            DebugLog.debug(Log.getStackTraceString(e));
            throw e;
        } catch (Exception e2) {
            DebugLog.debug(Log.getStackTraceString(e2));
            // intercept declares only IOException, so any other exception is wrapped in one that
            // keeps it as the cause.
            throw new IOException(e2);
        }
    }
}
