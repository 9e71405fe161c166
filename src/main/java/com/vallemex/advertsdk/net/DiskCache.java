/*
 * Wraps a DiskLruCache of at most 30 MiB, placed under the external cache directory when it exists
 * and the internal one otherwise. Keys are hashed with IoUtils.digestHex before they reach the
 * cache, and each entry holds a single value at index 0. The put methods write through an editor
 * and then commit; the get methods read the snapshot stream. Failures are logged and come back as
 * null or as a write that does nothing. openCache recovers the journal from its backup, replays an
 * existing journal and wipes the directory to start fresh if that journal is corrupt.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

//缓存磁盘类

public class DiskCache {
    public final DiskLruCache cache;  //内部初始化
    public static final String logTag;

    static {
        StringDecoder.decode("", "");
        logTag = StringDecoder.decode("", "");
    }

    //磁盘缓存实现
    public DiskCache(Context context) throws IOException {
        // 30 × 1,048,576 = 31,457,280 bytes, which is 30 MiB.
        int maxDiskCacheSize = 30 * 1048576;
        cache = this.openCache(context, StringDecoder.decode("", ""), maxDiskCacheSize);
    }
    /**
     * Takes the raw key; openEditor hashes it, so callers must not hash it themselves.
     */
    public void putBytes(String accessKey, byte[] data) {
        DiskLruCache.DiskCacheEditor editor = null;
        OutputStream outputStream = null;

        try {
            editor = openEditor(accessKey);
            if(editor == null){
                //获取失败
                return;
            }else{
                outputStream = editor.newOutputStream(0);
                // Null data, as from putBitmap with a null bitmap, throws here; the editor is then
                // aborted and no entry is stored.
                outputStream.write(data);
                outputStream.flush();
                editor.commit();
            }
        } catch (Exception e){
            e.printStackTrace();
            try{
                editor.abort();
            }catch (IOException ie){
                ie.printStackTrace();
            }
        } finally {
            // The stream is closed after either a commit or an abort.
            if(outputStream != null){
                try{
                    outputStream.close();
                }catch (IOException ie){
                    ie.printStackTrace();
                }
            }
        }
    }
    //通过key获取缓存的输入流
    public InputStream getStream(String key){
        try{
            // The same hash as openEditor, so a put and a get with one key reach the same entry.
            String accessKey = IoUtils.digestHex(key);
            DiskLruCache.DiskCacheSnapshot snapshot = cache.get(accessKey);
            if(snapshot == null){
                Logger.error(StringDecoder.decode("", ""));
            }else{
                // Returns the snapshot's live stream, which the caller must close; getBitmap does
                // this with closeQuietly.
                return snapshot.streams[0];
            }
        }catch (IOException e){
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(e));
        }
        return null;
    }

    //通过key获取缓存，转为bitmap
    public Bitmap getBitmap(String key){
        InputStream stream = getStream(key);
        byte[] data = null;
        if(stream != null){
            //将数据转为bytes
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try{
                // The copy reads in chunks of 256 bytes until read returns -1.
                byte[] buffer = new byte[256];
                int len;
                while((len = stream.read(buffer)) != -1){
                    byteArrayOutputStream.write(buffer,0,len);
                }
                data = byteArrayOutputStream.toByteArray();
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(stream);
            }
        }
        // Null on a cache miss or a read error.
        if(data == null){
            return  null;
        }
        Charset charset = IoUtils.CHARSET;
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    //将bitmap存储到缓存中
    public void putBitmap(String accessKey, Bitmap bitmap){
        Charset charset = IoUtils.CHARSET;
        byte[] bytes = null;
        if(bitmap != null){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
        }
        this.putBytes(accessKey, bytes);
    }

    //根据Key来获取editor，进行存储操作
    public DiskLruCache.DiskCacheEditor openEditor(String key){
        try{
            String accessKey = IoUtils.digestHex(key);
            DiskLruCache.DiskCacheEditor editor = cache.edit(accessKey);
            if(editor == null){
                // A null editor is logged and returned; putBytes then writes nothing.
                Log.w(logTag, StringDecoder.decode("", "")+ accessKey +StringDecoder.decode("", ""));
            }
            return editor;
        }catch (IOException ioe){
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(ioe));
        }
        return null;
    }

    public final DiskLruCache openCache(Context context, String uniqueName, int maxCacheSize) throws IOException {
        File cacheDir = context.getExternalCacheDir();
        // Falls back to the internal cache directory when external storage is absent or its
        // directory does not exist.
        final String cachePath = (cacheDir != null && cacheDir.exists()) ? cacheDir.getPath() :
                context.getCacheDir().getPath();
        File directory = new File(cachePath + File.separator + uniqueName);
        Charset charset = IoUtils.CHARSET;
        int appVersion = 1;
        try {
            // The app's versionCode goes to the cache as its version; if the package lookup fails,
            // it stays 1.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long maxSize = maxCacheSize;
        String journalName = DiskLruCache.JOURNAL;
        if(maxSize <= 0){throw new IllegalArgumentException(StringDecoder.decode("", ""));}
        File backupFile = new File(directory, DiskLruCache.JOURNAL_BACKUP);
        // An existing journal makes the backup redundant, so the backup is deleted; otherwise the
        // backup is promoted to be the journal.
        if (backupFile.exists()) {
            File file = new File(directory, DiskLruCache.JOURNAL);
            if (file.exists()) {
                backupFile.delete();
            } else {
                DiskLruCache.moveFile(backupFile, file, false);
            }
        }

        // A value count of 1 matches the single index-0 value that the put and get methods use.
        DiskLruCache cache = new DiskLruCache(directory, appVersion, 1, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                return cache;
            } catch (IOException journalIsCorrupt) {
                System.out.println(StringDecoder.decode("", "") + directory+ StringDecoder.decode("", "") +
                        journalIsCorrupt
                        .getMessage() + StringDecoder.decode("", ""));
                // A corrupt journal means the cache directory is closed and deleted, and the code
                // falls through to build an empty cache.
                cache.close();
                IoUtils.deleteRecursively(cache.directory);
            }
        }

        directory.mkdirs();
        cache = new DiskLruCache(directory, appVersion, 1, maxSize);
        // A fresh journal is written for the newly created, empty directory.
        cache.rebuildJournal();
        return cache;
    }

}
