/*
 * Makes parts of the terms string clickable and opens the linked page in a dialog pinned to the
 * bottom of the screen. Each click calls showBottomSheet, which loads the page in a WebView. That
 * WebView's client sends mailto links to an email app and keeps every other link inside the same
 * view.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.CleverEventPushUtility;

import java.lang.ref.WeakReference;

public class TermsAndConditionAction {
	public static TermsAndConditionAction termsAndConditionTask;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static TermsAndConditionAction getTermsAndConditionTask() {
		if (termsAndConditionTask == null) {
			termsAndConditionTask = new TermsAndConditionAction();
		}
		return termsAndConditionTask;
	}

	/**
	 * The span ranges are fixed character offsets into R.string.terms: 33 to 49 covers 16
	 * characters for the terms link, and 54 to 68 covers 14 for the privacy link. They must change
	 * whenever the wording or a translation moves that text. setSpan also throws if the string is
	 * shorter than 68 characters.
	 */
	public SpannableString getTermsAndPolicySpan(MainActivity self) {
		String text = self.getResources().getString(R.string.terms);
		SpannableString spannableString = new SpannableString(text);
		ClickableSpan clickableSpanTerms = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				showBottomSheet(self, "https://foodapp.example/terms-of-service");
			}
		};
		ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				showBottomSheet(self, "https://foodapp.example/privacy");
			}
		};

		spannableString.setSpan(clickableSpanTerms, 33, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(clickableSpanPrivacy, 54, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public void showBottomSheet(Activity self, String link) {
		View view = self.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
		TextView title;
		TextView back;
		WebView webView;
		back = view.findViewById(R.id.back);
		title = view.findViewById(R.id.title);
		webView = view.findViewById(R.id.webview);
		// Clicked links stay inside this WebView, and mailto links go to an email app.
		webView.setWebViewClient(new MyWebViewClient(self));
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are turned on for the loaded page.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.loadUrl(link);
		Dialog mBottomSheetDialog = new Dialog(self, R.style.MaterialDialogSheet);
		mBottomSheetDialog.setContentView(view);
		mBottomSheetDialog.setCancelable(true);
		// Full width, content height and bottom gravity make the dialog sit as a sheet along the
		// bottom edge of the screen.
		mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBottomSheetDialog.dismiss();
			}
		});

		mBottomSheetDialog.show();
		// The link itself is logged as the screen name after the dialog is shown.
		CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(self,link);

	}

	/**
	 * Holds the activity only through a weak reference, so an open page does not keep a finished
	 * activity in memory. A mailto click after the activity is gone is consumed without opening
	 * anything.
	 */
	public class MyWebViewClient extends WebViewClient {
		private final WeakReference<Activity> mActivityRef;

		public MyWebViewClient(Activity activity) {
			mActivityRef = new WeakReference<>(activity);
		}

		private Intent newEmailIntent(Context context, String address, String subject,
									  String body, String cc) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_CC, cc);
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			intent.setType("message/rfc822");
			return intent;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")) {
				Activity activity = mActivityRef.get();
				if (activity != null) {
					MailTo mt = MailTo.parse(url);
					Intent i = newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(),
							mt.getCc());
					activity.startActivity(i);
					view.reload();
					return true;
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

	}
}
