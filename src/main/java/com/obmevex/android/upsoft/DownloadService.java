/*
 * Checks for and installs app updates as a bound service. A client binds, calls isNewVersion,
 * which fetches and parses the server's version file into versionInfo, then calls start, which
 * downloads the package named by its url element and opens the system installer. versionInfo and
 * the cancelled flag are shared between the binder and the download thread, so start must follow a
 * successful isNewVersion.
 */
package com.obmevex.android.upsoft;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Xml;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.util.FileUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 软件更新服务：读取服务器上的版本文件，下载新版本并请求安装
 */
public class DownloadService extends Service {
	/** 版本文件所在的目录 */
	public static String serverUrl = MyApplication.getInstance().getWebRoot() + "/upsoft/";
	/** 版本文件名 */
	public static String xmlName = "version.xml";

	/** 版本文件中的元素 */
	public enum versionInfoField {
		version, description, url
	}

	private DownloadBinder binder = new DownloadBinder();
	private Map<String, String> versionInfo;
	/** 没有下载在进行时为 true */
	private boolean cancelled = true;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 下载并解析 XML 文件，返回根元素下各元素的文本；读取失败时返回 null
	 */
	public static Map<String, String> getXMLElements(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(WebHttpUtil.requestByHttpGet(url)));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Depth 2 means the direct children of the root element, such as version,
				// description and url. nextText throws if such an element has child elements,
				// which makes the whole result null, and a repeated name keeps its last text.
				if (type == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					map.put(parser.getName(), parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	public class DownloadBinder extends Binder {

		public Map<String, String> getVersionInfo() {
			return versionInfo;
		}

		/**
		 * Reads the server's version file. Returns 0 when its version is newer than the installed
		 * versionName, 1 when it is not, -1 when it cannot be read.
		 */
		public int isNewVersion() {
			// A failed read leaves versionInfo null, so the get below throws and the method
			// returns -1.
			versionInfo = getXMLElements(serverUrl + xmlName);
			try {
				String[] server = versionInfo.get(versionInfoField.version.toString()).split("\\.");
				String[] local = getPackageManager().getPackageInfo(getPackageName(), 0).versionName
						.split("\\.");
				// Compares part by part over the server's parts, counting missing local parts as
				// 0. For server 1.2.10 against local 1.2.9 the third part decides, 10 > 9, giving
				// 0; for server 1.2 against local 1.2.1 the loop ends with all parts equal and
				// gives 1.
				for (int i = 0; i < server.length; i++) {
					int s = Integer.parseInt(server[i].trim());
					int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
					if (s != l) {
						return s > l ? 0 : 1;
					}
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Downloads the package named by the version file into the briverio folder on a pool
		 * thread, then asks the system to install it. Does nothing while a download is under way.
		 */
		public void start() {
			if (!cancelled) {
				return;
			}
			// Set before the pool thread starts, so a second start during the download returns at
			// once; the thread sets it back after loadFile.
			cancelled = false;
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					String url = versionInfo.get(versionInfoField.url.toString());
					// A relative address is on the web root.
					if (!url.startsWith("http")) {
						url = MyApplication.getInstance().getWebRoot() + url;
					}
					String name = url.substring(url.lastIndexOf("/") + 1);
					File file = new File(SP.getSPC().getPicFilePath(), name);
					// The old file is deleted first so that exists() afterwards reflects only this
					// download, because loadFile logs its failures instead of throwing.
					file.delete();
					FileUtils.loadFile(url, SP.getSPC().getPicFilePath(), name);
					cancelled = true;
					if (file.exists()) {
						startActivity(new Intent(Intent.ACTION_VIEW)
								.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			});
		}
	}
}
