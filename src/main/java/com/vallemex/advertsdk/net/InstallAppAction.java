/*
 * Runs an app-install ad action. If the advertised package is installed at a newer version, or at
 * the same version with a matching APK MD5, it launches that app. Otherwise it downloads the APK
 * through a lazily created shared FileDownloader and opens the installer. Events 123 (start), 124
 * (launch) and 125 (download done) are logged along the way. The ad ID is stored in
 * InstallTracker's pending map before installing.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vallemex.advertsdk.core.external.AppResp;
import com.vallemex.advertsdk.utils.KKLog;

import java.io.File;

public class InstallAppAction extends AdAction {
	
	public InstallAppAction(long id, AdResource resource) {
		super(id, resource);
	}

	@Override
	public void perform(Context context) {
		KKLog.i(StringDecoder.decode("", ""));
		AppResp info = resource.appInfo;
		// All four fields are required; if any is null it logs and stops, with no launch or
		// download.
		if (info == null || info.md5 == null || info.url == null || info.pkg == null) {
			EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
					StringDecoder.decode("", "") + info);
			return;
		}
		EventLogger.logAsync(StringDecoder.decode("", ""), String.valueOf(123),
				String.valueOf(this.id), info.pkg, "");
		try {
			// A null launch intent means there is nothing to open, so control goes straight to the
			// download.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.pkg);
			if (intent != null) {
				// reading the field makes sure Constants is initialised
				int initValue = Constants.INIT_VALUE;
				String md5 = "";
				try {
					PackageManager pm = context.getPackageManager();
					ApplicationInfo appInfo = pm.getApplicationInfo(info.pkg, 0);
					File file = new File(appInfo.sourceDir);
					// If the lookup throws, md5 keeps its initial value. A missing APK file gives
					// null, which never matches info.md5.
					md5 = file.exists() ? DigestUtils.fileDigest(file) : null;
				} catch (Exception e) {
				}

				int versionCode = 0;
				try {
					PackageManager pm = context.getPackageManager();
					PackageInfo pInfo = pm.getPackageInfo(info.pkg, 0);
					versionCode = pInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Example: installed version 5 against advertised 4 launches the app. 4 against 4
				// launches only if the MD5s match, ignoring case. 3 against 4 falls through to the
				// download. A failed package lookup leaves versionCode at 0.
				if (versionCode > info.ver || (versionCode == info.ver && info.md5.equalsIgnoreCase(md5))) {
					EventLogger.logAsync(
							StringDecoder.decode("", ""),
							String.valueOf(124), String.valueOf(this.id),
							info.pkg, "");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				}
			}
		} catch (Exception e) {
			// Errors are logged, and the flow goes on to download rather than aborting.
			EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
					StringDecoder.decode("", "") + Log.getStackTraceString(e));
		}
		if (!TextUtils.isEmpty(info.name)) {
			Toast.makeText(context, info.name + StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
		}
		// Double-checked creation, so concurrent actions share a single downloader.
		if (FileDownloader.instance == null) {
			synchronized (FileDownloader.class) {
				if (FileDownloader.instance == null) {
					FileDownloader.instance = new FileDownloader();
				}
			}
		}
		FileDownloader.instance.download(info.url, info.md5, new DownloadCallback() {
			@Override
			public void onDownloaded(File file) {
				EventLogger.logAsync(StringDecoder.decode("", ""), String.valueOf(125),
						String.valueOf(InstallAppAction.this.id), info.pkg, "");
				KKLog.i(StringDecoder.decode("", "") + file.getPath());
				String adId;
				InstallTracker tracker = InstallTracker.instance;
				String pkg = info.pkg;
				adId = String.valueOf(InstallAppAction.this.id);
				// Records the ad ID as a string under the package name before the installer opens.
				tracker.pendingInstalls.put(pkg, adId);
				InstallAppAction.this.installApk(file, context);
			}

			@Override
			public void onFailed(Throwable error, String message) {
				// A failed download is only logged: no event is sent and no install is attempted.
				KKLog.e(message + Log.getStackTraceString(error));
			}
		});
	}

	private void installApk(File apkFile, Context context) {
		apkFile.setReadable(true);
		apkFile.setWritable(true);
		apkFile.setExecutable(true);
		Intent intent = new Intent(StringDecoder.decode("", ""));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = context.getPackageName() + StringDecoder.decode("", "");
			uri = FileProvider.getUriForFile(context, authority, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, StringDecoder.decode("", ""));
		context.startActivity(intent);
	}
}
