package com.vallemex.advertsdk.net;

import java.io.IOException;

/**
 * 素材加载器
 * @param <T> 加载结果的数据类型
 */
public abstract class AdLoader<T extends AdData> {
    public static DiskCache cache;

    public ContainerAdHolder holder;
    public BaseAdContainer container;
    public final AdFetcher fetcher = new AdFetcher(this);

    /**
     * @return 已就绪的数据；稍后经 callback 返回时为 null
     */
    public abstract AdData load(AdInfo info, AdLoadCallback callback) throws IOException;
}
