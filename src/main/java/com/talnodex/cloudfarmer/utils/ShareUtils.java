package com.talnodex.cloudfarmer.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Shares links and texts: WeChat through its SDK, the other channels through Android share intents.
 */
public class ShareUtils {
	private static final String PKG_QQ = "com.tencent.mobileqq";
	private static final String PKG_QZONE = "com.qzone";
	private static final String PKG_DINGTALK = "com.alibaba.android.rimet";

	/**
	 * Sends a web page to WeChat: scene 1 = a chat, 2 = Moments. thumb may be null.
	 * Returns false when WeChat does not take the request (e.g. not installed).
	 */
	public static boolean shareWxUrl(Activity activity, String title, String content, String url, Bitmap thumb, int scene) {
		if (CFApplication.iwxapi == null || TextUtils.isEmpty(url)) {
			return false;
		}
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = content;
		if (thumb != null) {
			// WeChat takes a small thumbnail only; the loaded bitmap stays untouched (it is cached)
			Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			if (small != thumb) {
				small.recycle();
			}
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return CFApplication.iwxapi.sendReq(req);
	}

	public static void shareDingTalk(Activity activity, String title, String url) {
		sendText(activity, PKG_DINGTALK, "未安装钉钉", title + " " + url);
	}

	/** Opens the SMS editor with the text. */
	public static void shareTextMessage(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		start(activity, intent, "没有可发短信的应用");
	}

	/**
	 * Shares title, summary and url as text to QQ (an intent carries no remote image, so imgUrl
	 * is not sent); done, when given, runs once QQ has been opened.
	 */
	public static void shareToQQ(Activity activity, String title, String url, String imgUrl, String summary, Runnable done) {
		if (sendText(activity, PKG_QQ, "未安装QQ", join(title, summary, url)) && done != null) {
			done.run();
		}
	}

	/** As shareToQQ, to QQ Zone. */
	public static void shareToQZone(Activity activity, String title, String url, String imgUrl, String summary, Runnable done) {
		if (sendText(activity, PKG_QZONE, "未安装QQ空间", join(title, summary, url)) && done != null) {
			done.run();
		}
	}

	/** Lets the user pick any app that shares text. */
	public static void shareTextForall(Activity activity, String text) {
		activity.startActivity(Intent.createChooser(textIntent(text), "分享到"));
	}

	private static String join(String title, String summary, String url) {
		return TextUtils.isEmpty(summary) ? title + " " + url : title + "\n" + summary + " " + url;
	}

	private static Intent textIntent(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	private static boolean sendText(Activity activity, String pkg, String missing, String text) {
		Intent intent = textIntent(text);
		intent.setPackage(pkg);
		return start(activity, intent, missing);
	}

	/** Starts the intent, or tells the user that no app on the phone can take it. */
	private static boolean start(Activity activity, Intent intent, String missing) {
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
			return false;
		}
		activity.startActivity(intent);
		return true;
	}
}
