/*
 * Runs the Google User Messaging Platform consent flow and decides from its result whether ads may
 * load and show. Construction builds the request provider and interstitial manager and, by
 * default, starts requestConsentInfo. From there the flow runs info update, then onConsentReady,
 * then form load, then the form is shown only when consent is REQUIRED. Every branch, failures
 * included, ends in refreshConsentState. That method writes the status into the ad state shared
 * through the application's view model, whose observers (added by loadBanner and showInterstitial)
 * show ads once both consent checks pass, and it updates the showAd flag and the privacy-button
 * LiveData.
 */
package app.ads

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.ajoinfinity.lib.ads.adsmanager.AdsApp
import com.google.android.gms.ads.AdView
import com.pl.ajoinfinity.gejanonsepolska.R
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The activity's application must be an AdsApp, because init already reads adViewModel through
 * AdRequestProvider and the cast would throw otherwise. When requestConsentOnStart is false,
 * nothing happens until requestConsentInfo is called from outside.
 */
class ConsentManager(
    private val activity: AppCompatActivity,
    private val rozne: AdLauncher,
    interstitialAdUnitId: String,
    requestConsentOnStart: Boolean = true,
    intervalMillis: Long = TimeUnit.MINUTES.toMillis(10L),
    private val enabled: Boolean = false
) {

    private val adRequestProvider: AdRequestProvider
    private val interstitialAds: InterstitialAdManager
    private var consentInfo: ConsentInformation
    private var consentForm: ConsentForm? = null
    private val adViewModel: AdViewModel by lazy { (activity.application as AdsApp).getAdViewModel() }

    private val needsButtonState = MutableLiveData(false)
    /**
     * Read-only view of needsButtonState; it becomes true when the privacy options form is
     * required, so the UI can offer a button that calls showPrivacyOptions.
     */
    val buttonLiveData: LiveData<Boolean> = needsButtonState

    init {
        adRequestProvider = AdRequestProvider(adViewModel, intervalMillis)
        consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        interstitialAds = InterstitialAdManager(activity, adRequestProvider, interstitialAdUnitId)
        if (requestConsentOnStart) {
            requestConsentInfo()
        }
    }

    /**
     * Guards showInterstitial so that only its first call registers a consent observer.
     */
    private var adRequested = false

    val adState: AdStateHolder by lazy {
        adViewModel.adState
    }

    // On test-lab devices ads are suppressed only when [enabled] is set
    fun isAdsAllowed(): Boolean {
        // Both conditions must hold: on a test-lab device with enabled set, this is false whatever
        // the consent state.
        return (!TestLabDetector(activity).getTestLab() || !enabled)
                && consentInfo.canRequestAds()
    }

    private fun canRequestAds(): Boolean {
        // Only NOT_REQUIRED or OBTAINED pass; REQUIRED and UNKNOWN keep the observers in
        // showAdWhenReady from showing anything.
        return consentInfo.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED ||
                consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED
    }

    private fun notifyConsentFormButtons(formStatus: Int) {
        Timber.d("notifyConsentFormButtons: $formStatus")
        val isNeeded: Boolean
        // UNKNOWN and NOT_REQUIRED map to false, and REQUIRED and OBTAINED map to true; any other
        // value returns early and leaves showAd and the button unchanged.
        val buttonNeeded = when (formStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                isNeeded = false
                false
            }
            ConsentInformation.ConsentStatus.REQUIRED, ConsentInformation.ConsentStatus.OBTAINED -> {
                isNeeded = true
                true
            }
            else -> return
        }
        Timber.d("Notifying buttons: Button is needed? $buttonNeeded")
        adViewModel.adState.setShowAd(isNeeded)
        // Button visibility comes from the privacy options requirement, not from the status passed
        // in.
        val isPrivacyButtonPresent =
            consentInfo.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        setButtonVisible(isPrivacyButtonPresent)
    }

    private fun setButtonVisible(visible: Boolean) {
        needsButtonState.value = visible
    }

    fun showPrivacyOptions(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, ::ignoreFormError)
    }

    fun requestConsentInfo() {
        // Set tag for under age of consent. False means users are not under age of consent.
        val requestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        // Fetches the consent information again, so callbacks and later checks read this instance.
        consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        consentInfo.requestConsentInfoUpdate(
            activity, requestParameters,
            ::onConsentReady,
            ::onConsentInfoFailure
        )
    }

    private fun requestConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            activity,
            ::onConsentFormLoaded,
            ::onConsentFormLoadFailed
        )
    }

    private fun onConsentFormLoaded(loadedForm: ConsentForm) {
        consentForm = loadedForm
        val stats = consentInfo.consentStatus
        Timber.d("ConsentStatus: $stats")
        // If consent is not REQUIRED, the loaded form is kept in consentForm for showConsentForm
        // and only the state is refreshed.
        if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            loadedForm.show(activity, ::onConsentFormClosed)
        else refreshConsentState()
    }

    private fun onConsentFormClosed(formError: FormError?) {
        refreshConsentState()
        // Consent form was closed, either by user or automatically.
        // Consent form can be requested all over again
        requestConsentForm()
    }

    private fun onConsentFormLoadFailed(formError: FormError) {
        Timber.d("Could not load consent form: $formError")
        refreshConsentState()
    }

    private fun onConsentReady() {
        if (consentInfo.isConsentFormAvailable) {
            requestConsentForm()
        } else {
            refreshConsentState()
        }
    }

    private fun onConsentInfoFailure(formError: FormError) {
        val errorMessage = formError.message
        val errorCode = formError.errorCode
        Timber.d("ConsentInfoUpdateFailure: $errorMessage $errorCode")
        // Failures still publish the current status, so observers waiting on the consent status are
        // notified.
        refreshConsentState()
    }

    fun showConsentForm() {
        consentForm?.show(activity, ::onConsentFormDismissed)
        // No form is available when loading failed or was never reached, for example after
        // onConsentInfoFailure, so the user gets a restart message instead.
        if (consentForm == null) {
            val errMsg = activity.getString(
                R.string.please_restart_the_app_to_change_consent_configuration
            )
            rozne.launch(activity, errMsg)
        }
    }

    fun showAdsIfAllowed() {
        if (isAdsAllowed()) {
            interstitialAds.showAd(null)
        }
    }

    fun addInterstitialCallback(callback: InterstitialCloseListener) {
        if (isAdsAllowed()) {
            interstitialAds.showAd(callback)
        } else {
            // No interstitial may show, so the caller is told at once instead of waiting forever.
            callback.onClosed()
        }
    }

    fun loadBanner(adView: AdView) {
        Timber.d("loadBanner adView: $adView")
        showAdWhenReady(BannerAdPresenter(adView, adRequestProvider))
    }

    fun showInterstitial() {
        // The first call waits for a consent status through an observer; every later call asks the
        // manager to show immediately.
        if (!adRequested) {
            adRequested = true
            showAdWhenReady(interstitialAds)
        } else {
            interstitialAds.show()
        }
    }

    private fun showAdWhenReady(adObject: AdObject) {
        // Each call adds another observer tied to the activity's lifecycle. The ad is shown on
        // every consent status change that passes both consent checks.
        adViewModel.adState.consentStatus.observe(activity) {
            if (isAdsAllowed() && canRequestAds()) {
                adObject.show()
            }
        }
    }

    private fun ignoreFormError(formError: FormError?) {

    }

    private fun onConsentFormDismissed(formError: FormError?) {
        // A dismissal error shows the restart message and skips refreshConsentState, so the
        // published status stays as it was.
        if (formError != null) {
            Timber.d("FormError: $formError")
            val errMsg = activity.getString(
                R.string.please_restart_the_app_to_change_consent_configuration
            )
            rozne.launch(activity, errMsg)
        } else {
            refreshConsentState()
        }
    }

    private fun refreshConsentState() {
        val consentStatus = consentInfo.consentStatus
        // Writing the status into consentStatus triggers the observers registered in showAdWhenReady.
        adViewModel.adState.setConsentStatus(consentStatus)
        notifyConsentFormButtons(consentStatus)
    }

    companion object

}
