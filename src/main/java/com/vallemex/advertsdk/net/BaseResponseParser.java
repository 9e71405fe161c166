/*
 * Turns an HTTP response whose body is a JSON envelope into the envelope's data payload, with the
 * payload type taken from the concrete subclass's generic argument. The envelope type is built
 * once per instance; parse then reads the body as UTF-8, logs it, deserializes it with the shared
 * Gson, passes the envelope's time to the client's time listener, and returns data only when the
 * code is 200.
 */
package com.vallemex.advertsdk.net;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;
import com.vallemex.kknetwork.model.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析 BaseResponse<T>,返回T
 */
public abstract class BaseResponseParser<T> extends ResponseListenerRegistry<T> {

    /**
     * Computed in the field initializer, so every instance derives it from its own runtime class
     * during construction.
     */
    public Type responseType = buildResponseType(this.getClass());

    // 由子类的泛型参数构造 BaseResponse<T> 的类型
    public static Type buildResponseType(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Only the immediate superclass is inspected; a subclass that extends without a type
        // argument leaves a plain Class here, the payload type cannot be recovered, and
        // construction fails.
        if (superclass instanceof Class) {
            throw new RuntimeException(StringCodec.decode("", ""));
        }
        // For example, an anonymous new BaseResponseParser<AdInfo>() {} yields the type
        // BaseResponse<AdInfo>.
        ParameterizedType parameterized = (ParameterizedType) superclass;
        Type resultType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(
                $Gson$Types.newParameterizedTypeWithOwner(null, BaseResponse.class,
                        parameterized.getActualTypeArguments()[0])));
        $Gson$Types.getRawType(resultType);
        resultType.hashCode();
        return resultType;
    }

    @Override
    public T parse(Call call, Response response) throws IOException {
        String responseContent = new String(response.body().bytes(), StandardCharsets.UTF_8);
        DebugLog.debug(call.request().url().toString() + StringCodec.decode("", "") + responseContent);
        BaseResponse<T> baseResponse = GsonHolder.gson.fromJson(responseContent, responseType);
        TimeListener timeListener = HttpClientHolder.getInstance().timeListener;
        // Time sync runs before the code check, so failed envelopes still update the listener.
        if (timeListener != null) {
            timeListener.onTimeSynced(baseResponse.time);
        }
        // Any code other than 200 throws with the code and message, so callers never receive data
        // from a failed envelope.
        if (baseResponse.code != 200) {
            throw new IgnoredException(StringCodec.decode("", "") + baseResponse.code + StringCodec.decode("", "") + baseResponse.msg);
        }
        return baseResponse.data;
    }
}
