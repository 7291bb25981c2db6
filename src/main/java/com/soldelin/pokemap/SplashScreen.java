/*
 * Shows a consent screen whose message and button texts, exit behaviour and ad provider come from
 * a remote XML configuration. Both buttons pass through an interstitial ad before starting
 * MainActivity, and the "no" button can instead close the app. onCreate runs setStrictMode, then
 * readXmlStructure, then applies the texts, then creates the ads. The fields that readXmlStructure
 * fills decide everything the buttons do later.
 */
package com.soldelin.pokemap;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Locale;

public class SplashScreen extends Activity {

	XmlStructure _xmlStructure;
	private String _folderId = "pokego";
	private AdRequest mRequest;
	Interstitial interstitial_Ad = null;
	/**
	 * The -1 defaults apply when the configuration cannot be read. The buttons then take the
	 * AppNext path and never force an exit.
	 */
	private int forceExit = -1;
	private int admob = -1;
	private int appnext = -1;
	private String messageEn = "", messageEs = "", buttonYesEn = "",
			buttonNoEn = "", buttonYesEs = "", buttonNoEs = "";
	private String language;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.go.radar.sniper.map.R.layout.splash_screen);

		// Must run before readXmlStructure, so that read runs under the relaxed thread policy.
		setStrictMode();

		language = Locale.getDefault().getLanguage();

		readXmlStructure();

		// The configuration stores line breaks as a literal backslash-n, which is turned into a
		// real newline here.
		messageEn = messageEn.replace("\\n", "\n");
		messageEs = messageEs.replace("\\n", "\n");

		// Set text from xml structure
		TextView eula = findViewById(com.go.radar.sniper.map.R.id.eulaText);
		// Spanish texts are used only for the "es" locale and English for every other one. An
		// empty configured text keeps the layout's default.
		if (language.equals("es") && !messageEs.equals("")) {
			eula.setText(messageEs);
		} else if (!language.equals("es") && !messageEn.equals("")) {
			eula.setText(messageEn);
		}

		Button button = findViewById(com.go.radar.sniper.map.R.id.yesButton);
		if (language.equals("es") && !buttonYesEs.equals("")) {
			button.setText(buttonYesEs);
		} else if (!language.equals("es") && !buttonYesEn.equals("")) {
			button.setText(buttonYesEn);
		}

		// When yes is clicked start main activity once the interstitial is closed, or at once if none
		// has loaded
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// AdMob
				if (admob == 1) {
					// When no ad is loaded yet, MainActivity opens at once.
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						startActivity(new Intent(SplashScreen.this, MainActivity.class));
					}

					// Registered after show() but before the ad can close. On close it preloads
					// the next ad and then opens MainActivity, so the activity starts only once in
					// the shown-ad case.
					mInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {

							mInterstitialAd.loadAd(mRequest);
							Intent intent = new Intent(SplashScreen.this,
									MainActivity.class);
							startActivity(intent);
						}
					});
				} else {
					// Every admob value other than 1, including the -1 default, uses the AppNext
					// interstitial. That object is created at the end of onCreate, so it exists
					// before any click.
					if (interstitial_Ad.isAdLoaded()) {
						interstitial_Ad.showAd();
					} else {
						startActivity(new Intent(SplashScreen.this, MainActivity.class));
					}
					interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
						@Override
						public void onAdClosed() {

							interstitial_Ad.loadAd();
							Intent intent = new Intent(SplashScreen.this,
									MainActivity.class);
							startActivity(intent);
						}
					});
				}
			}
		});

		button = findViewById(com.go.radar.sniper.map.R.id.noButton);
		if (language.equals("es") && !buttonNoEs.equals("")) {
			button.setText(buttonNoEs);
		} else if (!language.equals("es") && !buttonNoEn.equals("")) {
			button.setText(buttonNoEn);
		}

		// When no is clicked exit if forced, otherwise start main activity once the interstitial is closed,
		// or at once if none has loaded
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a configured forceExit of 1 closes this screen; otherwise "no" behaves like
				// "yes".
				if (forceExit == 1) {
					// Finish App
					finish();
				} else {
					// AdMob
					if (admob == 1) {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							startActivity(new Intent(SplashScreen.this, MainActivity.class));
						}
						mInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {

								mInterstitialAd.loadAd(mRequest);
								Intent intent = new Intent(SplashScreen.this,
										MainActivity.class);
								startActivity(intent);
							}
						});
					} else {
						if (interstitial_Ad.isAdLoaded()) {
							interstitial_Ad.showAd();
						} else {
							startActivity(new Intent(SplashScreen.this, MainActivity.class));
						}
						interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
							@Override
							public void onAdClosed() {

								interstitial_Ad.loadAd();
								Intent intent = new Intent(SplashScreen.this,
										MainActivity.class);
								startActivity(intent);
							}
						});
					}
				}
			}
		});


		// The banner loads for every configuration; mRequest is also reused for the AdMob
		// interstitial.
		mAdView = findViewById(R.id.fragment_home_adview);
		mRequest = new AdRequest.Builder().build();
		mAdView.loadAd(mRequest);
		// AdMob
		if (admob == 1) {
			// The AdMob interstitial is created only when the configuration selects it, which
			// matches the only branch that uses it.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd
					.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			mInterstitialAd.loadAd(mRequest);
		}
		// AppNext
		interstitial_Ad = new Interstitial(this,
				"00000000-0000-0000-0000-000000000000");
		// Preloads an AppNext ad, so a click made before loading finishes opens MainActivity
		// directly.
		interstitial_Ad.loadAd();
	}

	/**
	 * Reads the configuration from a path built from _folderId and copies its values into the
	 * fields. The layout texts and forceExit are applied only when exactly one layout entry
	 * exists, and the ad flags only when exactly one ad entry exists.
	 */
	public void readXmlStructure() {
		if (_xmlStructure == null) {
			_xmlStructure = new XmlStructure();
		}

		// Load the xml file from the folder id
		String ruta = "https://config.example/app/" + _folderId
				+ "/xmlstructure.xml";

		try {
			// Read the data from the specific XML file
			if (_xmlStructure.read(this, ruta)) {
				// Get the xml fields
				List<XmlStructure.XmlInfo> xml_layouts = _xmlStructure.layoutTypes();
				List<XmlStructure.XmlInfo> xml_adtypes = _xmlStructure.adTypes();

				// Update all structure xml info
				if (xml_layouts != null && xml_layouts.size() == 1) {
					XmlStructure.XmlInfo layouts = xml_layouts.get(0);
					messageEn = layouts.messageEn;
					messageEs = layouts.messageEs;
					buttonYesEn = layouts.buttonYesEn;
					buttonYesEs = layouts.buttonYesEs;
					buttonNoEn = layouts.buttonNoEn;
					buttonNoEs = layouts.buttonNoEs;
					forceExit = layouts.forceExit;
				}
				if (xml_adtypes != null && xml_adtypes.size() == 1) {
					XmlStructure.XmlInfo adtypes = xml_adtypes.get(0);
					admob = adtypes.admob;
					appnext = adtypes.appnext;
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, so the fields keep their defaults and the screen still
			// works with the layout texts.
			e.printStackTrace();
		}

	}

	/**
	 * Allows every operation on the current thread's policy, for versions newer than Gingerbread.
	 */
	public void setStrictMode() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
}
