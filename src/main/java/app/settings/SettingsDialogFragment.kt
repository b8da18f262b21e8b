/*
 * Settings dialog that shares the application-scoped AnnouncementViewModel with the home screen.
 * After onCreateView inflates the binding, onViewCreated registers LiveData observers and then
 * click handlers. The observers toggle the logout, delete-account, ads-consent and privacy-options
 * buttons. Each button maps to an action, some of which dismiss the dialog. The binding is cleared
 * in onDestroyView, and the visibility updates for ads consent and privacy options skip their work
 * when it is null.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.account.DeleteAccountDialog
import app.anons.AnnouncementViewModel
import app.anons.LoginManager
import app.databinding.SettingsBinding
import app.ui.ActivityExtensionsKt.openUrl
import app.ui.ContactIntentsKt.sendEmail
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity

class SettingsDialogFragment : DialogFragment() {

    private var binding: SettingsBinding? = null
    private fun requireBinding() = binding!!

    private val viewModel: AnnouncementViewModel
        by lazy {
            ViewModelProvider(
                requireActivity().application as ViewModelStoreOwner
            )[AnnouncementViewModel::class.java]
        }

    private val deleteAccountDialog: DeleteAccountDialog by lazy { DeleteAccountDialog() }

    /**
     * Setting the flag to true first lets observers react, such as the home screen stopping
     * updates, before sign-out recreates the activity.
     */
    private fun logout() {
        viewModel.setShowLoginButton(true)
        LoginManager.INSTANCE.signOutAndRecreate(mainActivity)
    }

    private val mainActivity by lazy { requireActivity() as MainActivity }
    private val consentManager by lazy { mainActivity.getConsentManager() }

    private fun emailSupport() {
        sendEmail(requireActivity(), "support@app.example", true)
    }

    /**
     * Inverts the login flag: false (signed in) gives VISIBLE for both buttons; true gives GONE.
     */
    private fun showOrHideLogoutDeleteAccount(showLoginButton: Boolean) {
        val isVisible = !showLoginButton
        val vis = when (isVisible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        requireBinding().logoutButton
            .visibility = vis

        requireBinding().deleteAccountButton
            .visibility = vis


    }

    private fun setupButtonClicks() {
        requireBinding().apply {
            // Pairs each button with its action so that one loop registers every listener.
            listOf(
                emailSupportButton to { emailSupportClicked() },
                logoutButton to { logoutAndDismiss(); },
                closeButton to { dismissDialog() },
                userConsentForPersonalAdsForEU to { consentClicked() },
                privacyOptionsButton to { showPrivacyOptions() },
                feedbackButton to { feedbackClicked() },
                deleteAccountButton to { confirmDeleteAccount() },
                errorButton to { errorReportClicked() },
            ).forEach { (button, action) ->
                button.setOnClickListener {
                    action()
                }
            }

        }
    }

    private fun emailSupportClicked() {
        emailSupport()
    }


    private fun logoutAndDismiss() {
        logout()
        dismiss()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun consentClicked() {
        showConsentForm()
    }

    private fun showPrivacyOptions() {
        consentManager.showPrivacyOptions(mainActivity)
    }

    private fun feedbackClicked() {
        openFeedbackPage()
    }

    private fun confirmDeleteAccount() {
        deleteAccount()
    }

    private fun errorReportClicked() {
        openErrorReportPage()
    }


    private fun showConsentForm() {
        consentManager.showConsentForm()
    }


    private fun openFeedbackPage() {
        openUrl(
            requireActivity(),
            getString(R.string.feedback_logis_anon_url)
        )
    }

    /**
     * Shown on the activity's fragment manager, so the delete dialog stays up after this dialog
     * dismisses itself on the next line.
     */
    private fun deleteAccount() {
        deleteAccountDialog.show(
            mainActivity.supportFragmentManager,
            "deleteAccount"
        )
        dismiss()
    }

    private fun openErrorReportPage() {
        openUrl(
            requireActivity(),
            getString(R.string.error_report_url)
        )
    }

    /**
     * Needs a non-null value; a null from showLoginButton throws here rather than defaulting as
     * the home screen does.
     */
    private fun updateSettingsVisibility(showLoginButton: Boolean?) = showOrHideLogoutDeleteAccount(
        showLoginButton!!
    )

    /**
     * Returns null and changes nothing when the binding is already cleared; a non-null binding
     * with a null value throws.
     */
    private fun updateAdsConsentVisibility(isActive: Boolean?) =
        binding?.userConsentForPersonalAdsForEU?.apply {
            visibility = when (isActive!!) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

    /**
     * A true value shows the privacy options button, and false hides it with GONE.
     */
    private fun updatePrivacyButtonVisibility(isGdpr: Boolean?) = binding?.privacyOptionsButton?.apply {
        visibility = when (isGdpr!!) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun observeState() {
        consentManager.adState.showAd.observe(viewLifecycleOwner, Observer(::updateAdsConsentVisibility))

        consentManager.buttonLiveData.observe(
            viewLifecycleOwner,
            Observer(::updatePrivacyButtonVisibility)
        )
        viewModel.showLoginButton.observe(
            viewLifecycleOwner,

            Observer(::updateSettingsVisibility)
        )

        // The version label is fixed text set once per view, not read from the build.
        requireBinding().versionText.text = "Version: 1.4.217"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Requested before the layout is inflated, since a window feature must be set before its
        // content is.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        binding = SettingsBinding.inflate(
            inflater,
            container,
            false
        )

        return requireBinding().root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold views past their lifecycle.
        binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so requireBinding is non-null for both the observers and the
        // click setup.
        observeState()
        setupButtonClicks()
    }
}
