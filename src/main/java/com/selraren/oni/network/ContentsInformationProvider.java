/*
 * Singleton that fetches JSON text through off-screen WebViews. initialize must run before
 * getInstance, or getInstance throws. It clears the WebView cache and opens each configured URL
 * once. load builds a fresh WebView per request and stops it after 3 seconds without a finished
 * page. When the page finishes, it runs script that prints the first pre element's text to the
 * console. The WebChromeClient catches that console message, passes it to the listener and
 * schedules the view's destruction on the main thread.
 */
package com.selraren.oni.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selraren.oni.utils.LogUtils;

/**
* コンテンツ情報プロバイダ
* webkit経由でデータを取得する。
*
*/
public class ContentsInformationProvider {

	// webView 用キャンセルタイムアウト
	private static final int webview_timeout = 3000; // 3秒
	
	/**
	 * Set by initialize and reused on later calls, so a second initialize replaces the URLs and
	 * context and reruns internalInit.
	 */
	private static ContentsInformationProvider sProvider = null;
	
	private Context mApplicationContext;
	private WebView mWebView;
	private String[] mUrlList;
	
	
	/**
	 * イニシャライズ
	 * コンテキストとアクセスするコンテンツurlのリストを設定する
	 * 
	 * @param context 呼び出し元アプリケーションのコンテキスト
	 * @param urlList コンテントバージョンに合わせたurl
	 */
	public static void initialize(Context context, String[] urlList) {
		if (sProvider == null) {
			sProvider = new ContentsInformationProvider();
			
		}
		sProvider.mUrlList = urlList;
		sProvider.mApplicationContext = context;
		// internalInit runs on every initialize call, not only the first, so the cache is cleared
		// and the URLs are reloaded each time.
		sProvider.internalInit();
		
	}
	
	/**
	 * 内部イニシャライズ
	 */
	private void internalInit() {
		
		// This view exists only to clear the shared WebView cache and is destroyed at once; the
		// URL loop below uses its own views.
		mWebView = new WebView(this.mApplicationContext);
		mWebView.clearCache(true);
		mWebView.destroy();
		for (String uri : mUrlList) {

			WebView webView = new WebView(this.mApplicationContext);
			webView.setWebViewClient(new WebViewClient() {
		        @Override
		        public void onPageFinished(WebView view, String url) {
		        	super.onPageFinished(view, url);
		        	// Each preload view frees itself once its page finishes, and nothing keeps a
		        	// reference to it.
		        	destroyLater(view);
		        	
		        }
			});
			webView.loadUrl(uri);
		}
		
		
	}
	
	/**
	 * インスタンス取得
	 * @return　シングルトンインスタンス
	 */
	public static ContentsInformationProvider getInstance() {
		// Fails fast when initialize has not been called, because mApplicationContext and mUrlList
		// would otherwise be unset.
		if (sProvider == null) throw new IllegalStateException("Need to initialize provider"); 
		return sProvider;
	}
	
	private ContentsInformationProvider() {
		super();
	}
	
	/**
	 * 指定のjsonデータを読み込む
	 * @param url
	 * @param listener
	 */
	public void load(String url, final OnMessageListener listener) {
		String contentsUrl = url;

		// The suffix is added only when absent. For example, "a/b" becomes "a/b.json", while
		// "a/b.json" stays as it is.
		if (!contentsUrl.endsWith(".json")) {
			contentsUrl += ".json";
		}
		
		final WebView webView = new WebView(this.mApplicationContext);
		webView.getSettings().setJavaScriptEnabled(true);
		// Serves a cached copy when one exists and goes to the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		LogUtils.logD("webView request", "start request:" + contentsUrl);
		final long start = System.currentTimeMillis();
		
		webView.setWebViewClient(new WebViewClient() {
			
			// This flag is true between page start and page finish, and the timer thread reads it
			// after sleeping.
			private boolean mTimeout = false;
			
			
	        @Override
	        public void onPageStarted(WebView view, String url,Bitmap favicon) {
	        	super.onPageStarted(view, url, favicon);
	        	mTimeout = true;
	        	// 3秒以内にレスポンスがなかったらキャンセル
				new Thread(new Runnable() {
					@Override
					public void run() {
						// タイムアウト待ち
						
						try {
							Thread.sleep(webview_timeout);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// If the page finished within the 3000 ms, onPageFinished has set the flag
						// to false and the load is left alone. Otherwise stopLoading is posted to
						// the main looper, because WebView calls belong on the UI thread.
						if (mTimeout) {
							// キャンセル処理
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									view.stopLoading();
									
								}
							});
						}
					}
				}).start();
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	super.onPageFinished(view, url);
	        	// The page text is pulled out by logging it through JavaScript. This works only
	        	// because JavaScript is enabled above and the JSON is shown inside a pre element.
	        	mTimeout = false;
	        	// テキスト情報をコンソールに指定して取り出す
	        	view.loadUrl("javascript:console.log(document.body.getElementsByTagName('pre')[0].textContent);");
	        	
	        }
		});
		webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onConsoleMessage(ConsoleMessage cm) {
	        	
	        	String message = cm.message();
	        	
	        	if (listener != null) {
	        		
	        		// A missing level is treated as an error as well as ERROR, so the listener can
	        		// tell a script failure from the logged text.
	        		boolean isError = cm.messageLevel() == null || cm.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR);
	        		
	        		listener.onMessage(message, isError);
	        	}
	        	LogUtils.logD("webView request", "listener:" + (listener!=null?"exists":"not found") + "end request:" + (System.currentTimeMillis()-start));

	        	LogUtils.logD("result:", message);
	        	// The view is destroyed after the first console message it delivers, and the
	        	// destruction is posted to the main thread.
	        	destroyLater(webView);
	        	return super.onConsoleMessage(cm);
	        }
		});
		webView.loadUrl(contentsUrl);
	}
	
	/**
	 * Destruction is posted to the main looper rather than done inline, so it runs after the
	 * current WebView callback returns.
	 */
	private static void destroyLater(final WebView view) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.destroy();
			}
		});
	}
	
	public interface OnMessageListener {
		public void onMessage(String message, boolean isError);
	}
}
