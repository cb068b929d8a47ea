package ykl.meipa.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page under the header, the title given by the caller.
 */
public class WebViewActivity extends BasicActivity {

	private String titleString;
	private String urlString;
	private WebView webView;

	@Override
	protected void initBundle(Bundle b) {
		titleString = b.getString("title");
		urlString = b.getString("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript runs for whatever page the caller passes.
		webView.getSettings().setJavaScriptEnabled(true);
		// The default client keeps every link inside this view instead of handing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		// Without a url the view stays blank.
		if (urlString != null) {
			webView.loadUrl(urlString);
		}
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// A missing title is passed as an empty string.
		setHeaderTitle(titleString == null ? "" : titleString);
		showTitle(true);
		showRight(false);
	}

	/**
	 * Opens url with title in the header; the values ride in the "bundle" extra that BasicActivity
	 * hands to initBundle.
	 */
	public static void appStart(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtra("bundle", bundle);
		// A context that is not an activity has no task to start in, so a new task is requested.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
