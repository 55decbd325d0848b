/*
 * Settles whether ads may be personalized. init() reads a saved choice from private preferences
 * and applies a stored accept or decline right away; otherwise it asks the consent SDK whether the
 * user is in the EEA. Outside the EEA the callback fires directly. Inside it, or when the lookup
 * fails, a non-cancelable dialog asks the user, saves the answer and applies it. Applying sets the
 * application's NPA flag, true only on decline, and then fires the callback.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.dalrelio.coloringbynumbersrelax.MyApplication;
import com.dalrelio.coloringbynumbersrelax.R;

public class ConsentAd{

    private static final String PREF_FILE_NAME = "PrefFile";
    /**
     * These values are stored under the preference key; 0 is also the default read when nothing
     * has been saved yet.
     */
    private static final int CONSENT_NOT_PROVIDED = 0;
    private static final int CONSENT_ACCEPTED = 1;
    private static final int CONSENT_DECLINED = 2;
    private Context fContext;
    private ConsentInformation consentInformation;
    private SharedPreferences sharedPref;
    private int consentProvided;

    private ConsentCallback consentCallback;

    /**
     * The key is the package name plus a string resource, so fContext must be set first, which
     * init() does.
     */
    private String getPrefKey() {
        return fContext.getPackageName() + fContext.getString(R.string.consent_pref_key);
    }

    public ConsentAd() {
    }

    public ConsentAd(ConsentCallback consentCallback) {
        this.consentCallback = consentCallback;
    }

    private void checkEEA() {
        consentInformation = ConsentInformation.getInstance(fContext);
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        String[] publisherIds = {fContext.getString(R.string.ad_pub_id)};
        // The request runs asynchronously, so the listener may call showDialog() or the callback
        // after init() has returned.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                    Log.d("npa", "is NOT EEA");
                    // This path doesn't call initConsent, so the NPA flag stays as it was and
                    // nothing is saved; the next init() asks again.
                    if(consentCallback != null){
                        consentCallback.onConsentInit();
                    }
                }else {
                    Log.d("npa", "is EEA");
                    showDialog();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update: an unknown location is asked like the EEA.
                showDialog();
            }
        });
    }

    private void showDialog() {
        final Dialog consentDialog = new Dialog(fContext);
        // Not cancelable, so the user must press agree or decline. The close button is made
        // visible only after that choice.
        consentDialog.setCancelable(false);
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentDialog.setContentView(R.layout.dialog_consent_ad);
        consentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button agreeButton = consentDialog.findViewById(R.id.agreeButton);
        Button noAgreeButton = consentDialog.findViewById(R.id.noAgreeButton);
        Button closeWindow = consentDialog.findViewById(R.id.closeWindow);
        TextView textView = consentDialog.findViewById(R.id.textView);
        TextView textView2 = consentDialog.findViewById(R.id.textView2);
        TextView textViewAccepted = consentDialog.findViewById(R.id.textViewAccepted);
        TextView textViewDeclined = consentDialog.findViewById(R.id.textViewDeclined);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() saves in the background. The choice is applied at once through
                // initConsent, and the views switch to the confirmation text.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getPrefKey(), CONSENT_ACCEPTED);
                editor.apply();
                initConsent(CONSENT_ACCEPTED);
                agreeButton.setVisibility(View.INVISIBLE);
                noAgreeButton.setVisibility(View.INVISIBLE);
                closeWindow.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textViewAccepted.setVisibility(View.VISIBLE);
            }
        });
        noAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getPrefKey(), CONSENT_DECLINED);
                editor.apply();
                initConsent(CONSENT_DECLINED);
                agreeButton.setVisibility(View.INVISIBLE);
                noAgreeButton.setVisibility(View.INVISIBLE);
                closeWindow.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textViewDeclined.setVisibility(View.VISIBLE);
            }
        });
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentDialog.dismiss();
            }
        });
        consentDialog.show();
        // Lets the links in these texts respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textViewAccepted.setMovementMethod(LinkMovementMethod.getInstance());
        textViewDeclined.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Must be called before anything else, since it sets the context and preferences every other
     * method uses. For example, a saved 2 skips the network check and goes straight to
     * initConsent(2), turning NPA on.
     */
    public void init(Context context) {
        this.fContext = context;
        sharedPref = fContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        consentProvided = sharedPref.getInt(getPrefKey(), CONSENT_NOT_PROVIDED);

        if (consentProvided == CONSENT_NOT_PROVIDED) {
            checkEEA();
        } else {
            initConsent(consentProvided);
        }
    }

    /**
     * Maps the stored code to the flag: 2 gives true and 1 gives false. The context's application
     * must be MyApplication for the cast to hold.
     */
    private void initConsent(int result) {
        ((MyApplication) fContext.getApplicationContext())
                .setNPA(result == CONSENT_DECLINED);
        if (consentCallback != null) {
            consentCallback.onConsentInit();
        }
    }

    /**
     * Fires when consent handling is settled, from init(), the update listener or a dialog button.
     */
    public interface ConsentCallback {
        void onConsentInit();
    }
}
