package com.vallemex.advertsdk.net;

import java.io.FileDescriptor;

/**
 * Ad data that also holds a video's URL and a file descriptor.
 */
public class VideoAdData extends AdData {
    public String videoUrl;
    public FileDescriptor videoFd;

    public VideoAdData(AdInfo info) {
        super(info);
    }
}
