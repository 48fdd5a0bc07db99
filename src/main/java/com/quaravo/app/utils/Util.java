/*
 * Static helpers for an Android app. The first group keeps a private text file that lists package
 * names, one per line, and decides from it whether an install should be reported: create
 * overwrites the file, add appends a name, delete rewrites it without the matching names, and
 * check searches it, with all reads going through ReadFromFile. The remaining helpers are
 * independent of one another. They inflate opinion rows into a layout, pick a product button's
 * label from price, purchase and install state, and style header and body text. Others query
 * device, network, package and storage state, or build URL query fragments from user fields.
 */
package com.quaravo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaravo.app.ApplicationController;
import com.quaravo.app.R;
import com.quaravo.app.fragments.ProductDetailFragment;
import com.quaravo.app.models.Opinion;
import com.quaravo.app.models.ProductDetail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {
	
	static private String TAG = "Util";

	/**
	 * Reads every stored line, keeps those that differ from packageName ignoring case, then
	 * rewrites the file with only the kept lines, so every duplicate of the name is dropped.
	 * Returns true if at least one line matched. For example, a file "a\nB\nc\n" with packageName
	 * "b" becomes "a\nc\n" and the method returns true. The result comes from the read, so a
	 * failed write is only printed.
	 */
	public static boolean delFromTempCacheDownloadsLog(Context ctx, String packageName) {
		boolean notify = false;
		String fileName = "quaravo_installs.txt";
		String[] fileLinesStringArrayOutput = ReadFromFile(ctx);
		List<String> fileLineAux = new ArrayList<String>();
		for (String string : fileLinesStringArrayOutput) {
			if (!string.equalsIgnoreCase(packageName)) {
				fileLineAux.add(string);
			} else {
				notify = true;
			}
		}
		// MODE_PRIVATE truncates the file before writing, so when no lines are kept the file is
		// left empty rather than untouched.
		try (FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE )) {
			for (String string : fileLineAux) {
				outputStream.write((string + "\n").getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notify;
	}

	/**
	 * Replaces the whole file with one name per line. An empty list leaves an empty file, which
	 * ReadFromFile reads back as zero entries.
	 */
	public static void createTempCacheDownloadsLog (Context ctx, List<String> packagesList) {
		String fileName = "quaravo_installs.txt";
		try (FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE )) {
			for (String pacakageName : packagesList) {
				outputStream.write((pacakageName + "\n").getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case-insensitive linear search that stops at the first match. It returns false when the file
	 * is missing or empty, because ReadFromFile then returns an empty array.
	 */
	public static boolean checkNotifyInstall(Context ctx, String packageName) {
		boolean notify = false;
		String[] fileLinesStringArrayOutput = ReadFromFile(ctx);
		for (String string : fileLinesStringArrayOutput) {
			if (string.equalsIgnoreCase(packageName)) {
				notify = true;
				break;
			}
		}
		return notify;
	}

	/**
	 * Reads the file one byte at a time and turns each byte into one char, which suits the
	 * single-byte package names the writers store. A missing file raises inside the try, is
	 * printed, and leaves the content empty.
	 */
	public static String[]ReadFromFile(Context ctx) {
		String fileName = "quaravo_installs.txt", fileLinesString = "";
		try (FileInputStream fis =  ctx.openFileInput(fileName)) {
			int c;
			while((c = fis.read()) != -1){
				fileLinesString += (char) c;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty content returns an empty array instead of the one-element array [""] that split
		// would give. split also drops trailing empty strings, so the final "\n" every writer adds
		// yields no blank entry: "a\nb\n" gives ["a", "b"].
		return !TextUtils.isEmpty(fileLinesString) ? fileLinesString.split("\n") : new String[0];
	}

	/**
	 * Append mode creates the file if it is absent and does not check for an existing entry, so a
	 * name can appear twice. delFromTempCacheDownloadsLog removes all copies.
	 */
	public static void addToTempCacheDownloadsLog(Context ctx, String packageName) {
		String fileName = "quaravo_installs.txt";
		try (FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_APPEND )) {
			outputStream.write((packageName + "\n").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the full image at the URI's path and scales it to exactly 150x150 with filtering,
	 * without keeping the aspect ratio. It writes the result as a JPEG at quality 100 next to the
	 * source, under the same path plus ".jpg". It returns the scaled bitmap whether or not that
	 * write succeeded.
	 */
	public static Bitmap getCropImageSize(Uri mAvatarUri) {
		File file = new File (mAvatarUri.getPath());
		File fileOutput = new File(mAvatarUri.getPath() + ".jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap bmp = null, originalImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		bmp = Bitmap.createScaledBitmap(originalImage, 150, 150, true);
		OutputStream outStream = null;
		try {
			outStream = new BufferedOutputStream(new FileOutputStream(fileOutput));
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * Returns an empty string when no token has been stored under the USER preferences.
	 */
	public static String getTokenFromPreferences(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("com.quaravo.app.USER",	Context.MODE_PRIVATE);
		return 	settings.getString("token", "");
	}

	/**
	 * Sets the opinion count and hides the score block when there are none. It inflates a row for
	 * each of the first three opinions into layoutOpinion, and when more than three exist it adds
	 * a "see more" line and a click handler. A null list changes nothing. Rows are appended
	 * without clearing layoutOpinion first, so the caller must clear it before calling again.
	 */
	public static void showOpinionsWithCode(final FragmentActivity context, LinearLayout llScore,
			LinearLayout layoutOpinion, List<Opinion> listOpinions, TextView tvTotalOpinions,
			final ProductDetailFragment.OnOpinionsClickListener opinionsClickListener, final String productId) {
		if (listOpinions != null) {
			int totalopinions = listOpinions.size();
			tvTotalOpinions.setText(String.valueOf(totalopinions));

			if (totalopinions > 0) {
				llScore.setVisibility(View.VISIBLE);
				// Caps the rows at three: 5 opinions give 3 rows plus "see more", while exactly 3
				// give 3 rows and no "see more".
				int counterOpinionLimit = totalopinions >= 3 ? 3 : totalopinions;
				for (int i = 0; i < counterOpinionLimit; i++) {
					Opinion opinion = listOpinions.get(i);
					View layoutOneOpinion = context.getLayoutInflater().inflate(
							R.layout.opinions_list_item, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Converts 10 dp to pixels for the current display density, e.g. 20 px at
					// density 2.0. It is used as the top and bottom margin of each row.
					int valueInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
					params.setMargins(0, valueInDp, 0, valueInDp);
					layoutOneOpinion.setLayoutParams(params);

					TextView tvName = (TextView) layoutOneOpinion.findViewById(R.id.tvName);
					TextView tvOpinion = (TextView) layoutOneOpinion.findViewById(R.id.tvOpinion);
					// A fixed two-line height with an end ellipsis keeps long opinions from
					// growing a row.
					tvOpinion.setSingleLine(false);
					tvOpinion.setEllipsize(TextUtils.TruncateAt.END);
					tvOpinion.setLines(2);
					ImageView ivAvatarOpinion = (ImageView) layoutOneOpinion.findViewById(R.id.ivAvatarOpinion);
					RatingBar ratingBarOpinion = (RatingBar) layoutOneOpinion.findViewById(R.id.ratingBarOpinion);
					LayerDrawable star = (LayerDrawable) ratingBarOpinion.getProgressDrawable();
					setStarsStyle(context, star);
					// The rating arrives as a string; an empty or unparsable value shows zero
					// stars instead of throwing.
					if (!TextUtils.isEmpty(opinion.getRating())) {
						try {
							float rating = Float.parseFloat(opinion.getRating());
							ratingBarOpinion.setRating(rating);
						} catch (Exception e) {
							ratingBarOpinion.setRating(0);
						}
					} else {
						ratingBarOpinion.setRating(0);
					}
					tvName.setText(opinion.getPublisher());
					tvOpinion.setText(opinion.getText());
					// The avatar value is a path appended to a fixed host. The image loader shows
					// the default avatar while loading and when loading fails.
					String urlImage = "http://www.vrcatalog.example"
							+ opinion.getAvatar();
					ApplicationController.getInstance().getImageLoader()
							.load(urlImage)
							.placeholder(R.drawable.default_avatar)
							.error(R.drawable.default_avatar)
							.into(ivAvatarOpinion);
					layoutOpinion.addView(layoutOneOpinion);
				}
				if (totalopinions >3) {
					TextView tvMore = new TextView(context);
					tvMore.setTextColor(context.getResources().getColor(R.color.apptextcolor2));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvMore.setGravity(Gravity.CENTER);
					tvMore.setText(context.getResources().getString(R.string.see_more));
					// These margins are given as plain pixel values, unlike the dp-converted
					// margins of the rows above.
					params.setMargins(0, 10, 0, 10);
					tvMore.setLayoutParams(params);
					layoutOpinion.addView(tvMore);
					// The listener is on the whole container, so a tap on any row or on "see more"
					// opens the full list for productId. It is attached only when there are more
					// than three opinions.
					layoutOpinion.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							opinionsClickListener.launchOpinions(productId);
						}
					});
				}

			} else {
				llScore.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Gives the view's background the color's RGB with the given opacity and hides a child ivLogo
	 * when one exists. For example, alpha 0.5 with color 0xFF336699 gives (int)127.5 = 127, so the
	 * background becomes 0x7F336699.
	 */
	public static void setBackgroundAlpha(View view, float alpha, int color)
	{
	    // Clamping keeps alpha values outside 0..1 inside one byte before it is shifted into the
	    // top eight bits. Since the low 24 bits are then zero, the addition below acts as a
	    // bitwise OR with the RGB part.
	    int alphaInt = Math.min(255, Math.max(0, (int)(alpha * 255))) << 24;
	    int rgb = color & 0x00ffffff;
	    view.setBackgroundColor(alphaInt + rgb);
        ImageView logo = (ImageView) view.findViewById(R.id.ivLogo);
	    if (logo != null) logo.setVisibility(View.GONE);
	}
	
	/**
	 * Returns a ready query fragment, e.g. "&_locale=es" on a Spanish-language device;
	 * getLocaleSimple returns only "es".
	 */
	public static String getLocale() {
		String locale = Locale.getDefault().getLanguage();
		return "&_locale=" + locale;
	}

	public static String getLocaleSimple() {
		String locale = Locale.getDefault().getLanguage();
		return locale;
	}

	/**
	 * Recolors a RatingBar's layered progress drawable, where layer 2 is the filled progress and
	 * layers 0 and 1 are the background and secondary progress. The drawable must have at least
	 * three layers.
	 */
	public static void setStarsStyle(Context ctx, LayerDrawable lDrawable) {
		lDrawable.getDrawable(2).setColorFilter(ctx.getResources().getColor(R.color.rating_color_on),
				PorterDuff.Mode.SRC_ATOP);
		lDrawable.getDrawable(0).setColorFilter(ctx.getResources().getColor(R.color.rating_color_off),
				PorterDuff.Mode.SRC_ATOP);
		lDrawable.getDrawable(1).setColorFilter(ctx.getResources().getColor(R.color.rating_color_off),
				PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Treats the TextView's current text as a bold header and appends the body in normal style
	 * after a newline or a space. For example, a view showing "Size:" with body "20 MB" and
	 * newLine false becomes "Size: 20 MB", with only "Size:" in bold.
	 */
	public static void setHeaderAndBody(TextView tv, String body, boolean newLine) {
		final StyleSpan sBoldStyleSpan = new StyleSpan(Typeface.BOLD);
		final StyleSpan sNormalStyleSpan = new StyleSpan(Typeface.NORMAL);
		String tvHeader = tv.getText().toString();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(tvHeader);
		int start = sb.length();
		sb.setSpan(sBoldStyleSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = sb.length();
		if (newLine) {
			sb.append("\n" + body);
		} else {
			sb.append(" " + body);
		}
		// The normal span covers the separator and the body. SPAN_EXCLUSIVE_EXCLUSIVE stops text
		// inserted at either edge from taking on a span's style.
		sb.setSpan(sNormalStyleSpan, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sb);
	}

	/**
	 * Same layout as the two-string overload, but the header comes from the argument and the
	 * view's current text is ignored.
	 */
	public static void setHeaderAndBody(TextView tv, String header, String body, boolean newLine) {
		final StyleSpan sBoldStyleSpan = new StyleSpan(Typeface.BOLD);
		final StyleSpan sNormalStyleSpan = new StyleSpan(Typeface.NORMAL);
		SpannableStringBuilder sb = new SpannableStringBuilder();

		sb.append(header);
		int start = sb.length();
		sb.setSpan(sBoldStyleSpan, 0, start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = sb.length();
		if (newLine) {
			sb.append("\n" + body);
		} else {
			sb.append(" " + body);
		}

		sb.setSpan(sNormalStyleSpan, start, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sb);
	}

	/**
	 * The package counts as installed when the PackageManager returns its ApplicationInfo.
	 * NameNotFoundException is the only signal used for "absent".
	 */
	public static boolean isBarcodeScannerInstalled(Context ctx) {
		boolean isZxingInstalled = true;
		try {
			ctx.getPackageManager().getApplicationInfo("com.google.zxing.client.android", 0 );
		} catch (PackageManager.NameNotFoundException e) {
			isZxingInstalled = false;
		}
		return isZxingInstalled;
	}

	/**
	 * Takes the text after the first colon of the intent's data URI, e.g. "package:a.b.c" gives
	 * "a.b.c". Data without "package" is returned whole, a null intent returns "", and a non-null
	 * intent must carry data.
	 */
	public static String getPackageFromIntent(Intent i) {
		String packageString = "";
		if (i != null) {
			packageString = i.getData().toString();
			if (packageString.contains("package")) {
				packageString = packageString.split(":")[1];
			}
		} 
		return packageString;
	}

	/**
	 * Formats the installed version as "versionName (versionCode)", e.g. "1.2 (12)", and returns
	 * "" when the package is not installed.
	 */
	public static 	String getPackageVersionInstalled(Context ctx, String packageString) {
		String version = "";
		int versionCode;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(packageString, 0).versionCode;
			String versionName = ctx.getPackageManager().getPackageInfo(packageString, 0).versionName;
			version = versionName + " (" + versionCode + ")";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Scans the installed applications for a case-insensitive name match and returns that
	 * package's launch intent. It returns null when there is no match, and the launch intent
	 * itself can be null for an app without a launcher activity.
	 * setBuyOrDownloadOrOpenOrUpdateForButton treats null as "not installed".
	 */
	public static Intent isInstalledApp(Context ctx, String packageString) {
		Intent intent = null;
		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equalsIgnoreCase(packageString)) {
				intent = pm.getLaunchIntentForPackage(packageString);
				break;
			}
		}
		return intent;
	}

	/**
	 * Fixes the list's height to the sum of all measured rows plus the dividers between them, so
	 * every row is shown at once. For example, three 100 px rows with 2 px dividers give 300 + 2*2
	 * = 304 px. With no adapter, or one row or fewer, the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null || listAdapter.getCount() <=1) {
			return;
		} else {
			// Rows are measured at most as wide as the list, with an UNSPECIFIED height so each
			// row reports its full height.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.AT_MOST);
			int totalHeight = 0;
			View view = null;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Passing the previous row back as the convertView lets the adapter reuse one view
				// for every measurement.
				view = listAdapter.getView(i, view, listView);
				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);

			listView.requestLayout();
		}

	}

	/**
	 * Chooses the main button's label and sets the same string as its tag, so click code can
	 * branch on the tag. For apps that are not installed, the button shows download when the app
	 * is free or getIsPurchased is "1", otherwise "buy <price> €". Installed apps show update or
	 * open, with the uninstall button visible. Videos show play or buy.
	 */
	public static void setBuyOrDownloadOrOpenOrUpdateForButton(Context ctx,
			Button button, Button btUninstall, ProductDetail product, String subscriptionID) {

		if (!product.getIsVideo()) {
			Intent i = Util.isInstalledApp(ctx, product.getPackageName());
			if (i == null) {
				btUninstall.setVisibility(View.INVISIBLE);
				if (product.getPrice() == 0) {
					button.setText(ctx.getString(R.string.download));
					button.setTag(ctx.getString(R.string.download));
				} else if (product.getIsPurchased().equalsIgnoreCase("1")){
					button.setText(ctx.getString(R.string.download));
					button.setTag(ctx.getString(R.string.download));
				} else {
					String buyString = ctx.getString(R.string.buy) + " " + product.getPrice() + " €";
					button.setText(buyString);
					button.setTag(buyString);
					if (!TextUtils.isEmpty(subscriptionID)) {
						// setPaintFlags replaces all paint flags with strike-through alone,
						// marking the price when a subscription ID is present.
						button.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
			} else {
				btUninstall.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(product.getPackageName())) {
					String versionInstalled = Util.getPackageVersionInstalled(
							ctx, product.getPackageName());
					// The installed version has the form "name (code)", so getVersion must use the
					// same form for the button to show open. "1.2 (12)" against "1.2 (12)" gives
					// open, and any other value gives update.
					if (!versionInstalled.equalsIgnoreCase(product.getVersion())) {
						button.setText(ctx.getString(R.string.update));
						button.setTag(ctx.getString(R.string.update));
					} else {
						button.setText(ctx.getString(R.string.open));
						button.setTag(ctx.getString(R.string.open));
					}
				}
			}
		} else {
			if (product.getPrice() == 0) {
				button.setText(ctx.getString(R.string.play));
				button.setTag(ctx.getString(R.string.play));
			} else if (product.getIsPurchased().equalsIgnoreCase("1")) {
				button.setText(ctx.getString(R.string.play));
				button.setTag(ctx.getString(R.string.play));
			} else {
				String buyString = ctx.getString(R.string.buy) + " " + product.getPrice() + " €";
				button.setText(buyString);
				button.setTag(buyString);
				if (!TextUtils.isEmpty(subscriptionID)) {
					button.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		}
	}
	
	
	/**
	 * Reads the INSTALL_NON_MARKET_APPS secure setting, treating any non-zero value as enabled. A
	 * missing setting leaves result at 0, so the method returns false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isUnknownSourcesEnabled(Context ctx) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				result = Settings.Secure.getInt(ctx.getContentResolver(),
						Settings.Secure.INSTALL_NON_MARKET_APPS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				result = android.provider.Settings.Secure.getInt(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.INSTALL_NON_MARKET_APPS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		return (result != 0);
	}

	/**
	 * Clears the search view's focus and hides the soft keyboard through the view's window token.
	 * A null view does nothing.
	 */
	public static void clearSearchViewFocus(Context context, SearchView view) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&  
				view != null) {

			view.clearFocus();

			InputMethodManager inputManager = 
					(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

	/**
	 * Builds the query fragment for user data, where every part starts with '&'. Gender 1 maps to
	 * female and 2 to male, and any other value is left out. Every value is URL encoded, and
	 * username, tlf, name and surname are trimmed first.
	 * username must not be null.
	 */
	public static String buildUserUri(String tlf, String name, String surname,
			String birth_date, int gender, String username, String email, String vxmask_code) {

		StringBuilder sb = new StringBuilder();
		String genderString = "";

		switch (gender) {
		case 1:
			genderString = "&gender=female";
			break;
		case 2:
			genderString = "&gender=male";
			break;
		default:
			break;
		}
		sb.append(genderString);

		try {
			sb.append("&email=" + URLEncoder.encode(email, "utf-8"));
			if (!TextUtils.isEmpty(vxmask_code)) {
				sb.append("&vxmask_code=" + URLEncoder.encode(vxmask_code, "utf-8"));
			}
			sb.append("&username=" + URLEncoder.encode(username.trim(), "utf-8"));
			if (!TextUtils.isEmpty(tlf)) {
				sb.append("&tlf=" + URLEncoder.encode(tlf.trim(), "utf-8"));
			}
			if (!TextUtils.isEmpty(name)) {
				sb.append("&name=" + URLEncoder.encode(name.trim(), "utf-8"));
			}
			if (!TextUtils.isEmpty(surname)) {
				sb.append("&surname=" + URLEncoder.encode(surname.trim(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Expects "YYYY-MM-DD", e.g. "1990-04-25" gives
		// "&BirthYear=1990&BirthMonth=04&BirthDay=25". These parts are appended without URL
		// encoding.
		if (!TextUtils.isEmpty(birth_date)) {
			sb.append("&BirthYear=" + birth_date.split("-")[0]);
			sb.append("&BirthMonth=" + birth_date.split("-")[1]);
			sb.append("&BirthDay=" + birth_date.split("-")[2]);
		}

		return sb.toString();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected and available.
	 * A missing ConnectivityManager gives false.
	 */
	public static boolean isConnectionAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a plain-text send intent from the activity; the caller has to start it.
	 */
	public static Intent createShareIntent(Activity mActivity, String text) {
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mActivity)
				.setType("text/plain")
				.setText(text);
		return builder.getIntent();
	}

    /**
     * Returns the MD5 hex digest of the Wi-Fi MAC address, 32 lowercase characters. Where apps get
     * only the fixed placeholder address (Android 6 and later), the device's ANDROID_ID is digested
     * instead. If MD5 is unavailable, it returns that value with any colons removed.
     */
    public static String getUIDfromDevice(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String uid = wInfo.getMacAddress();
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("02:00:00:00:00:00".equals(uid) && androidId != null) {
            uid = androidId;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(uid.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF turns each signed byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff". Padding makes every byte two digits, e.g. 0x0A gives "0a", so
                // the 16 MD5 bytes give 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            uid = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (uid.contains(":")){
                uid = uid.replace(":", "");
            }
        }
        return uid;
    }
	
	/**
	 * Returns true only when the free bytes on the data partition are strictly greater than
	 * spaceRequired. Equal amounts give false. Since spaceRequired is an int number of bytes, the
	 * largest amount that can be asked for is just over 2 GB.
	 */
	public static boolean isFreeSpace(int spaceRequired) {
		boolean isEnough = false;
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// getAvailableBytes exists only from API 18. Earlier versions multiply the block size by the
		// available block count in long arithmetic, so the product cannot overflow int.
		long freeSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBytes() : (long) stat.getBlockSize() * stat.getAvailableBlocks();
		if (Math.abs(freeSize) > spaceRequired) {
			isEnough = true;
		}
		return isEnough;
	}

}
