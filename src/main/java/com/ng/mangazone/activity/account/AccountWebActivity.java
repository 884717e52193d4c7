/*
 * Static helpers open the account tab's pages, and the activity itself is the about-us page: a web
 * view loading a fixed server address. openHelp and openDisclaimer start their own activities and
 * openAboutUs starts this one. mailSupport hands a mailto intent, built from the support_email
 * string, to an installed mail app. In onCreate the progress bar hides once the web view reports
 * that its page has finished.
 */
package com.ng.mangazone.activity.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ng.mangazone.R;
import com.ng.mangazone.activity.DisclaimerActivity;
import com.ng.mangazone.activity.HelpActivity;
import com.ng.mangazone.base.BaseActivity;

/**
 * The account tab's pages: reading tips (openHelp, the help page), e-mail support (mailSupport,
 * the mail app), about us (openAboutUs, this screen: the server's page) and the disclaimer
 * (openDisclaimer).
 */
public class AccountWebActivity extends BaseActivity {

	static final String ABOUT_URL = "http://comics-service.example/v2/api/default/about";

	public static void openHelp(Context context) {
		context.startActivity(new Intent(context, HelpActivity.class));
	}

	public static void mailSupport(Context context) {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
		// ACTION_SENDTO with no app to handle it throws ActivityNotFoundException; catching it
		// turns the tap into a no-op instead of a crash.
		try {
			context.startActivity(mail);
		} catch (ActivityNotFoundException e) {
			// no mail app: nothing to open
		}
	}

	public static void openAboutUs(Context context) {
		context.startActivity(new Intent(context, AccountWebActivity.class));
	}

	public static void openDisclaimer(Context context) {
		context.startActivity(new Intent(context, DisclaimerActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setHeadTitleRes(R.string.about_us);
		final View progress = findViewById(R.id.mProgressBar);
		WebView webView = (WebView) findViewById(R.id.wv_help);
		// The client is set before loadUrl so onPageFinished is heard for this load, and links
		// then open inside the web view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(ABOUT_URL);
	}
}
