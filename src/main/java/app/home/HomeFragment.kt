/*
 * Builds the home screen around a binding that exists only between onCreateView and onDestroyView.
 * It wires a settings button that opens the settings dialog, a login button that starts sign-in
 * and a recycler view that gets its adapter from a controller. The login-button flag, observed
 * from the application-scoped view model, both shows or hides that button and decides whether the
 * controller's updates run.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnnouncementViewModel
import app.anons.LoginManager
import app.databinding.HomeBinding
import app.settings.SettingsDialogFragment
import app.ui.ButtonUtilsKt.setButtonVisible

class HomeFragment : Fragment() {
    private var binding: HomeBinding? = null
    /**
     * Lazy, so one controller serves every view this fragment instance creates; its adapter is
     * first read in onCreateView.
     */
    private val controller by lazy { HomeController(requireActivity(), viewModel) }
    private fun requireBinding(): HomeBinding = binding!!
    /**
     * The Application is the store owner, so this fragment and the settings dialog get the same
     * AnnouncementViewModel instance.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity().application as ViewModelStoreOwner)[AnnouncementViewModel::class.java] }


    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = HomeBinding.inflate(inflater, parent, false)
        // -- options menu ------------------------------------------------------------------------
        requireBinding()
            .settingsButton!!
            .apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    SettingsDialogFragment()
                        .show(requireActivity().supportFragmentManager, "settings")
                }
            }
        requireBinding()
            .balkenBelowDeleteAccount.visibility = View.VISIBLE

        // -- SwipeRefreshLayout ------------------------------------------------------------------
        requireBinding()
            .swipeRefresh
            .apply {
                setOnRefreshListener {
                    // Only clears the spinner at once; a pull does not reload anything.
                    isRefreshing = false

                }
            }
        requireBinding()
            .apply {
                //-- setup recycler view --------------------------------------------------------
                recyclerView.adapter = controller.adapter
                // -- login button ----------------------------------------------------------------
                loginButton.setOnClickListener {
                    LoginManager.launchSignIn(requireActivity())
                }

            }

        viewModel.showLoginButton.observe(viewLifecycleOwner, Observer {
            // A null value counts as true, so the login button stays visible until the state is
            // known.
            setButtonVisible(requireBinding().loginButton, it ?: true)
            // Only an explicit false (signed in, login button hidden) starts the feed; true and
            // null both stop updates.
            if (it == false)
                controller.startUpdates()
            else
                controller.stopUpdates()

        })
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Stops the feed when the view goes away, even while the last observed value was false.
        controller.stopUpdates()
    }

    companion object
}
