package com.vallemex.advertsdk.net;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EventReporter {
    public static final Gson gson = new Gson();

    public static class InstanceHolder {
        public static final EventReporter INSTANCE = new EventReporter();
    }

    public synchronized void saveEvent(String key, String val, String ext1, String ext2, String ext3) {
        EventRecord er = new EventRecord();
        er.setKey(key);
        er.setVal(val);
        er.setExt1(ext1);
        er.setExt2(ext2);
        er.setExt3(ext3);
        er.setDtime(AppInfo.getCurrentTime());
        EventQueue.InstanceHolder.INSTANCE.enqueue(gson.toJson(er));
    }

    public static synchronized void postLog(final String content) {
        final String url = ApiHostConfig.getReportHost();
        Logger.debug(StringDecoder.decode("", "") + content);

        String jsonParams = StringDecoder.decode("", "") + content;

        HttpRequest request = new HttpRequest();
        request.requestBuilder.url(url);
        request.requestBuilder.post(RequestBody.create(MediaType.parse(StringDecoder.decode("", "")), jsonParams));
        request.requestBuilder.addHeader(HttpRequest.headerName, StringDecoder.decode("", ""));
        request.enqueue(new StringResponseParser() {
                    @Override
                    public void onFailure(Call call, Exception ex) {
                        ErrorLogger.Holder.INSTANCE.logError(StringDecoder.decode("", ""), ex);
                        Logger.debug(StringDecoder.decode("", "") + Log.getStackTraceString(ex));
                        sendLog(url, content);
                        if(ex instanceof ConnectException){
                            ApiHostConfig.setReportHost(null);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String body = (String) result;
                        Logger.debug(StringDecoder.decode("", "") + body);
                        if(TextUtils.isEmpty(body)){
                            sendLog(url, content);
                        }else {
                            try {
                                ApiResponse response = gson.fromJson(body, ApiResponse.class);
                                if(response != null && response.code == 0){
                                    Logger.error(StringDecoder.decode("", "") + body);
                                }else {
                                    sendLog(url, content);
                                }
                            } catch (Exception e) {
                                sendLog(url, content);
                            }
                        }
                    }
                });
    }

    public static void sendLog(String url, final String content){
        synchronized(EventReporter.class){
            if(url.contains(ApiHostConfig.getReportHost())){
                Logger.error(StringDecoder.decode("", ""));
                EventQueue queue = EventQueue.InstanceHolder.INSTANCE;
                Logger.error(StringDecoder.decode("", "") + content);
                if(!TextUtils.isEmpty(content)){
                    Message message = Message.obtain();
                    message.what = 275;
                    message.obj = content;
                    queue.handler.sendMessage(message);
                }
            }
        }
    }
}
