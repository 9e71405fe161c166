package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.utils.KKLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class VideoFileLoader extends AdLoader{
    @Override
    public AdData load(AdInfo adInfo, AdLoadCallback callback) throws IOException {
        FileDescriptor fd = null;
        VideoAdData adData = new VideoAdData(adInfo);
        adData.videoUrl = adInfo.res.content;

        InputStream is = AdLoader.cache.getStream(adData.getCacheKey());
        if(is instanceof FileInputStream){
            try {
                fd = ((FileInputStream)is).getFD();
            } catch (Exception ex) {
                ex.printStackTrace();
                fd = null;
            }

        }

        if(fd == null){
            KKLog.i(StringDecoder.decode("", ""));
            EventLogger.logWithError(117, adInfo, StringDecoder.decode("", "") + adData.videoUrl, null);
            HttpRequest request = HttpRequests.newGetRequest(adData.videoUrl);
            HttpClientHolder.getInstance();
            Response videoResp = HttpClientHolder.client.newCall(request.requestBuilder.build()).execute();
            if(videoResp.isSuccessful()){
                cache.putBytes(adData.getCacheKey(), videoResp.body().bytes());
                is = cache.getStream(adData.getCacheKey());
                if(is instanceof FileInputStream){
                    try {
                        fd = ((FileInputStream)is).getFD();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        fd = null;
                    }

                }

                EventLogger.logWithError(115, adInfo, StringDecoder.decode("", ""), null);
            }else {
                EventLogger.logWithError(204, adInfo, StringDecoder.decode("", "") + videoResp.message(), null);
                videoResp.close();
                throw new AdException(StringDecoder.decode("", ""));
            }
        }else {
            KKLog.i(StringDecoder.decode("", ""));
            EventLogger.logWithError(116, adInfo, StringDecoder.decode("", ""), null);
        }
        adData.videoFd = fd;
        return adData;
    }
}
