/*
 * Fetches a notice HTML page from the URL given by MainMenuProvider, counts how many of its h2
 * headings are new against the copy last saved in the files directory, and renders the page in a
 * WebView. loadNoticeHtml starts a NoticeHtmlTask. The task downloads in the background, then on
 * the main thread parses the page into mNowNoticeDocument, reads the saved file and reports the
 * count and raw HTML to the listener. mNowNoticeHtml is set only through setMNowNoticeHtml, so
 * genNoticeWebView, isLoaded and writeNoticeHtml see nothing until the caller hands the HTML back.
 * Any load failure clears it again.
 */
package com.selraren.oni.notice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selraren.oni.OniApplication;
import com.selraren.oni.mainmenu.MainMenuProvider;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.MyWebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class GCNoticeJ {
	private File mFilesDir;
	/**
	 * Starts with a slash because it is appended directly to mFilesDir.toString() to form the
	 * saved file path.
	 */
	private String mFileName = "/notice.html";
	/**
	 * Refreshed on every load and used as the WebView base URL, so relative links in the notice
	 * resolve against it.
	 */
	private String mNoticeUrl = "";
	/**
	 * An empty string means no notice is loaded, for isLoaded, genNoticeWebView and
	 * writeNoticeHtml alike.
	 */
	private String mNowNoticeHtml = "";
	/**
	 * Cleared when a task is constructed and set after a successful download; onDistanceTimeChange
	 * reuses it to recount without fetching again.
	 */
	private Document mNowNoticeDocument = null;

	private GCNoticeJ(File filesDir) {
		mFilesDir = filesDir;
	}

	public static GCNoticeJ getNewInstance(File filesDir) {
		return new GCNoticeJ(filesDir);
	}

	public interface OnLoadNoticeHtmlListener {
		/**
		 * canLoadLocal echoes the flag the load was started with, which also chose whether
		 * timeouts applied; onDistanceTimeChange always passes false.
		 */
		void onLoadEventFinish(int newNoticeCount, String html, boolean canLoadLocal);
		void onFailed();
	}

	/**
	 * Internal hook run before the public listener's onFailed; both public load methods use it to
	 * clear mNowNoticeHtml.
	 */
	public interface OnFailedToLoadListener {
		void onFailed();
	}

	public void setMNowNoticeHtml(String html) {
		mNowNoticeHtml = html;
	}

	/**
	 * Notice html の読み込み - true の場合は通信にタイムアウトを設定する
	 */
	public void downloadNoticeHtml(Context context, OnLoadNoticeHtmlListener listener, boolean eCanLoadLocal) {
		// The flag reaches NoticeHtmlTask, where true applies 5000 ms connection and socket
		// timeouts.
		loadNoticeHtml(context, listener, new OnFailedToLoadListener() {
			@Override
			public void onFailed() {
				onFailedToLoad();
			}
		}, eCanLoadLocal);
	}

	/**
	 * Notice html をタイムアウト無しでリロードする
	 */
	public void reloadNoticeHtml(Context context, OnLoadNoticeHtmlListener listener) {
		// Passing false leaves the HttpClient's default timeouts in place.
		loadNoticeHtml(context, listener, new OnFailedToLoadListener() {
			@Override
			public void onFailed() {
				onFailedToLoad();
			}
		}, false);
	}

	private void onFailedToLoad() {
		mNowNoticeHtml = "";
	}

	private void loadNoticeHtml(Context context, OnLoadNoticeHtmlListener listener,
	                            OnFailedToLoadListener eOnFailedToLoadListener, boolean eCanLoadLocal) {
		mNoticeUrl = MainMenuProvider.getInstance(context).getNoticeUrl();
		// Fails synchronously in the same order as the async path: the internal hook clears
		// mNowNoticeHtml before the caller hears of the failure.
		if (TextUtils.isEmpty(mNoticeUrl)) {
			mNoticeUrl = "";
			eOnFailedToLoadListener.onFailed();
			listener.onFailed();
			return;
		}

		try {
			NoticeHtmlTask task = new NoticeHtmlTask(listener, eOnFailedToLoadListener, eCanLoadLocal);
			task.execute(mNoticeUrl);
		} catch (Exception e) {
			// An exception while starting the task is handled exactly like an empty URL.
			mNoticeUrl = "";
			eOnFailedToLoadListener.onFailed();
			listener.onFailed();
		}
	}

	public WebView genNoticeWebView(Context context, ProgressBar progressBar, MyWebViewClient.HandleDeepLinkListener eDeepLinkListener,
	                                MyWebViewClient.OnReceivedErrorListener eOnReceivedErrorListener) {
		// Callers must handle null, returned whenever no HTML has been set.
		if(TextUtils.isEmpty(mNowNoticeHtml)) {
			return null;
		}

		WebView wbvNoticeHtml = new WebView(context);
		wbvNoticeHtml.setWebViewClient(new MyWebViewClient(context, wbvNoticeHtml, eDeepLinkListener, null, null,
				eOnReceivedErrorListener, null, progressBar));
		wbvNoticeHtml.getSettings().setJavaScriptEnabled(true);
		AppUtils.setupWebView(wbvNoticeHtml);
		wbvNoticeHtml.loadDataWithBaseURL(mNoticeUrl, mNowNoticeHtml, "text/html", "utf-8",  null);

		return wbvNoticeHtml;
	}

	public boolean isLoaded() {
		return !TextUtils.isEmpty(mNowNoticeHtml);
	}

	/**
	 * Overwrites notice.html with the current HTML as UTF-8. That file is the baseline for the
	 * next new-count comparison, so calling this marks the current headings as seen. On an I/O
	 * error the method returns quietly and leaves whatever file was there.
	 */
	public void writeNoticeHtml() {
		if(TextUtils.isEmpty(mNowNoticeHtml)) {
			return;
		}

		byte[] buffer = mNowNoticeHtml.getBytes(Charset.forName("UTF-8"));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mFilesDir.toString() + mFileName);
			fos.write(buffer);
			fos.flush();
		} catch (FileNotFoundException eE) {
		} catch (IOException eE) {
		} finally {
			try {
				if(fos != null) {
					fos.close();
				}
			} catch (IOException eE) {
			}
		}
	}

	/**
	 * Counts new h2 headings in two modes. If either document has no h2, it counts every current
	 * h2 whose date window holds. Otherwise only headings whose first child is a text node take
	 * part, and a current one is new when it is in its window and its leading text matches no
	 * saved heading's text.
	 */
	private int getNewNoticeTagNum(Document nowNoticeDoc, Document saveNoticeDoc, String eScene) {
		Elements nowNoticeElements = nowNoticeDoc.getElementsByTag("h2");
		Elements saveNoticeElements = saveNoticeDoc.getElementsByTag("h2");
		// The current time plus the application's distance offset is the reference point for every
		// date window check.
		long currentDateTime = System.currentTimeMillis() + OniApplication.getDistanceTime();
		OniApplication.debugTime(currentDateTime,"getNewNoticeTagNum." + eScene);

		// 存在しない場合・まだ出現してない物を計算から解除する
		if(nowNoticeElements.size() == 0 || saveNoticeElements.size() == 0) {
			int newNoticeCount = nowNoticeElements.size();
			for(Element nowElement : nowNoticeElements) {
				String startDate = "";
				String endDate = "";

				if(nowElement.hasAttr("data-date")) {
					startDate = nowElement.attributes().get("data-date");
				}
				if(nowElement.hasAttr("data-enddate")) {
					endDate = nowElement.attributes().get("data-enddate");
				}
				DebugHelper.log("GCNoticeJ.1","startDate:" + startDate + " - endDate:" + endDate);
				if (!DateTimeUtils.isValidDateTime(currentDateTime, startDate, endDate)) {
					newNoticeCount--;
				}
			}
			return Math.max(newNoticeCount, 0);
		}

		List<Element> nowNoticeElementList = new ArrayList<>();
		for(Element nowElement : nowNoticeElements) {
			// The leading text is the comparison key, so headings without it are dropped; the
			// TextNode casts below depend on this filter.
			if(nowElement.childNodeSize() == 0 || !(nowElement.childNode(0) instanceof TextNode)) {
				continue;
			}
			nowNoticeElementList.add(nowElement);
		}
		List<Element> saveNoticeElementList = new ArrayList<>();
		for (Element saveElement : saveNoticeElements) {
			if(saveElement.childNodeSize() == 0 || !(saveElement.childNode(0) instanceof TextNode)) {
				continue;
			}
			saveNoticeElementList.add(saveElement);
		}

		List<Element> newNoticeElementList = new ArrayList<>();
		if(nowNoticeElementList.size() > 0) {
			for (Element nowElement : nowNoticeElementList) {
				String startDate = "";
				String endDate = "";

				if(nowElement.hasAttr("data-date")) {
					startDate = nowElement.attributes().get("data-date");
				}
				if(nowElement.hasAttr("data-enddate")) {
					endDate = nowElement.attributes().get("data-enddate");
				}
				DebugHelper.log("GCNoticeJ.2","startDate:" + startDate + " - endDate:" + endDate);
				// Example: current headings A, B and C with C out of window, and saved heading A:
				// only B is new, so the result is 1.
				if (DateTimeUtils.isValidDateTime(currentDateTime, startDate, endDate)) {
					// 期間内の物だけを新着判定の対象にする
					TextNode nowNode = (TextNode) nowElement.childNode(0);
					String nowNodeText = nowNode.text();
					boolean isNew = true;
					// If the saved page has h2 tags but none start with text, every in-window
					// heading counts as new.
					if (saveNoticeElementList.size() > 0) {
						// 存在しない物は新着とみなす
						for (Element saveElement : saveNoticeElementList) {
							TextNode saveNode = (TextNode) saveElement.childNode(0);
							String saveNodeText = saveNode.text();
							// Exact string equality; two identical current headings are each
							// checked and each counted if unmatched.
							if (nowNodeText.equals(saveNodeText)) {
								isNew = false;
								break;
							}
						}
					}
					if (isNew) {
						newNoticeElementList.add(nowElement);
					}
				}
			}
		}
		return newNoticeElementList.size();
	}

	/**
	 * 以前に取得したHTMLのDocumentを生成する
	 * @return Document
	 */
	private Document loadSaveHtmlDocument() {
		if(TextUtils.isEmpty(mFilesDir.toString() + mFileName)) {
			return null;
		}

		// Returns null on first run or when parsing fails; callers then substitute an empty
		// Document, which sends getNewNoticeTagNum into its first branch.
		File saveHtml = new File(mFilesDir.toString() + mFileName);
		if(!saveHtml.exists()) {
			return null;
		}

		Document saveHtmlDoc = null;
		try {
			saveHtmlDoc = Jsoup.parse(saveHtml, "utf-8");
		} catch (IOException eE) {
			eE.printStackTrace();
		}
		return saveHtmlDoc;
	}

	/**
	 * お知らせの再計算 - 時間が経過して切り替わった時の計算を実施する
	 */
	public void onDistanceTimeChange(OnLoadNoticeHtmlListener eListener) {
		// Recounts against the last parsed page without network access. Before any successful
		// download the empty Document yields 0. On an exception the listener is not called at all.
		try {
			Document saveNoticeDoc = loadSaveHtmlDocument();
			int newNoticeCount = getNewNoticeTagNum(mNowNoticeDocument != null ? mNowNoticeDocument : new Document(""),
					saveNoticeDoc != null ? saveNoticeDoc : new Document(""), "onDistanceTimeChange");
			eListener.onLoadEventFinish(newNoticeCount, mNowNoticeHtml, false);
		} catch (Exception eE) {
			eE.printStackTrace();
		}
	}

	public void showNoticeDialog(Context context, FragmentManager childFragmentManager) {
		createAndShowNoticeDialog(childFragmentManager);
	}

	/**
	 * Fragment を利用した NoticeDialog
	 */
	private void createAndShowNoticeDialog(FragmentManager childFragmentManager) {

		// The tag lookup keeps a second dialog from being shown while one is already attached to
		// this FragmentManager.
		Fragment currentFragment = childFragmentManager.findFragmentByTag("noticeDialog");
		if(currentFragment == null) {
			try {
				GCNoticeDialogFragmentJ.getNewInstance().show(childFragmentManager, "noticeDialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DebugHelper.logE("createAndShowNoticeDialog","currentFragment == null ->" + (currentFragment == null));

	}


	/**
	 * The background step only downloads; parsing and counting run in onPostExecute on the main
	 * thread. A null result stands for any failure.
	 */
	private class NoticeHtmlTask extends AsyncTask<String,Void,NoticeResult> {

		private OnLoadNoticeHtmlListener 	mListener;
		private OnFailedToLoadListener 		mOnFailedToLoadListener;
		private boolean 					mCanLoadLocal;

		NoticeHtmlTask(OnLoadNoticeHtmlListener eListener, OnFailedToLoadListener eOnFailedToLoadListener, boolean canLoadLocal) {
			mListener = eListener;
			mOnFailedToLoadListener = eOnFailedToLoadListener;
			mCanLoadLocal = canLoadLocal;
			// Clearing the shared document here makes onDistanceTimeChange count against an empty
			// page until this download finishes.
			mNowNoticeDocument = null;
		}

		@Override
		protected NoticeResult doInBackground(String... params) {

			String url = params[0];
			String html = "";
			HttpClient nowClient = null;

			try {
				final HttpUriRequest request = new HttpGet(url);
				// Asks caches along the way to return a fresh copy rather than a stored one.
				request.addHeader("Cache-Control", "no-cache");
				// タイムアウト 5秒
				final BasicHttpParams httpParams = new BasicHttpParams();
				if (mCanLoadLocal) {
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 5000);
				}
				nowClient = new DefaultHttpClient(httpParams);

				final HttpResponse response = FirebasePerfHttpClient.execute(nowClient,request);

				// Any status other than 200 returns null and takes the failure path. The body is
				// read fully as UTF-8 in 8192-character chunks.
				if (response.getStatusLine().getStatusCode() == 200) {
	                InputStream inputStream = response.getEntity().getContent();
	                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                StringWriter stringWriter = new StringWriter();
	                char[] buffer = new char[8192];
	                for (int len = bufferedReader.read(buffer); len >= 0; len = bufferedReader.read(buffer) ) {
	                    stringWriter.write(buffer, 0, len);
	                }
	                html = stringWriter.toString();

	                bufferedReader.close();
	                inputStreamReader.close();
	                inputStream.close();
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if(nowClient != null) {
					// Runs on success, error and early return alike, releasing the client's
					// connections.
					nowClient.getConnectionManager().shutdown();
				}
			}

			return new NoticeResult(url, html);
		}

		@Override
		protected void onPostExecute(NoticeResult result) {
			super.onPostExecute(result);
			if (result == null) {
				mOnFailedToLoadListener.onFailed();
				mListener.onFailed();
				return;
			}
			try {
				mNowNoticeDocument = Jsoup.parse(result.html, "utf-8");
				// 通知の新着タグを計算する
				Document saveNoticeDoc = loadSaveHtmlDocument();
				int newNoticeCount = getNewNoticeTagNum(mNowNoticeDocument != null ? mNowNoticeDocument : new Document(""),
						saveNoticeDoc != null ? saveNoticeDoc : new Document(""), "NoticeHtmlTask");
				// Passes the raw HTML on without storing it in mNowNoticeHtml; the caller decides
				// whether to set it.
				mListener.onLoadEventFinish(newNoticeCount, result.html, mCanLoadLocal);
			} catch (Exception e) {
				e.printStackTrace();
				mOnFailedToLoadListener.onFailed();
				mListener.onFailed();
			}
		}
	}

	/**
	 * Pairs the fetched HTML with the URL it came from.
	 */
	private class NoticeResult {
		String url;
		String html;

		NoticeResult(String url, String html) {
			this.url = url;
			this.html = html;
		}
	}


}
