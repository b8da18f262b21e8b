/*
 * Runs the main screen: a three-page tab pager, an add button that opens the new anons screen for
 * signed-in users, sign-in and account-deletion results, ad consent and loading, and image cache
 * trimming. It shares the application-scoped view model from BaseActivity with the block checker,
 * filter observer and listener manager it creates. onCreate must set the layout before the base
 * onCreate, because the base builds the presenter from the ad view in that layout. afterLogin runs
 * at creation if a user is already signed in, or later from onActivityResult.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities

import app.firebase.FirebaseHelper
import app.account.AccountDeleter
import app.filter.FilterObserver
import app.ui.SnackbarMessenger
import app.ui.SnackbarExtensionsKt.showSnackbar
import app.ads.AdTimingPrefs
import app.ads.ConsentManager
import app.logging.AppLog
import blocking.BlockChecker
import app.preferences.PreferenceSaver
import tabs.FirstTabFragment
import tabs.SecondTabFragment
import extratabs.ThirdTabFragment
import app.anons.AnonseListenerManager
import app.anons.CountryUtils
import app.anons.StartupHelper
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.newAnonse.CreateNewAnonsActivity
import com.pl.ajoinfinity.gejanonsepolska.user.UserRegistration
import java.io.File

class MainActivity : BaseActivity() {

    private var dataLoader: AnonseListenerManager? = null
    private var analytics: FirebaseAnalytics? = null
    private var playServicesDialog: Dialog? = null

    /**
     * Returned by isAdsEnabled, which the base class passes to the presenter.
     */
    private val adsEnabled: Boolean = true


    /**
     * Looked up lazily with findViewById; the first access, made while the base onCreate builds
     * the presenter, needs the layout already set or the lookup returns null and the cast throws.
     */
    private val adViewHolder by lazy {
        createAdView(
            this
        )
    }
    private var pagerAdapter: TabsPagerAdapter? = null
    private var filterObserver: FilterObserver? = null

    private val logTag = "MainActivity"
    private val blockCheckerHolder by lazy {
        createBlockChecker(
            this
        )
    }
    private val preferenceSaverHolder by lazy {
        createPreferenceSaver(
            this
        )
    }
    private val consentManagerHolder by lazy {
        createConsentManager(
            this
        )
    }

    /**
     * Set by the pager adapter when it creates the first tab's fragment.
     */
    private var firstFragment: FirstTabFragment? = null
    /**
     * Total bytes of files in filesDir whose names contain .jpg; recomputed in onStop and reduced
     * as cleanUpBigFiles deletes files.
     */
    private var cacheSize: Long = 0

    private fun getPreferenceSaver(): PreferenceSaver {
        return preferenceSaverHolder
    }

    fun getConsentManager(): ConsentManager {
        return consentManagerHolder
    }

    fun getBlockChecker(): BlockChecker {
        return blockCheckerHolder
    }

    fun getLogTag() = logTag

    private fun createPreferenceSaver(mainActivity: MainActivity): PreferenceSaver {
        return PreferenceSaver(mainActivity)
    }

    private fun createBlockChecker(mainActivity: MainActivity): BlockChecker {
        return BlockChecker(mainActivity, mainActivity.getViewModel())
    }

    private fun createConsentManager(mainActivity: MainActivity): ConsentManager {
        return ConsentManager(
            mainActivity,
            SnackbarMessenger.INSTANCE,
            mainActivity.getString(R.string.successful_login_snackbar_message),
            false,
            enabled = true
        )
    }

    private fun createAdView(mainActivity: MainActivity): AdView {
        return mainActivity.findViewById<View>(R.id.ad_view) as AdView
    }

    /**
     * Runs at creation when a user is already signed in and after a successful sign-in result.
     * Each call replaces the filter observer and listener manager with new ones, then requests
     * consent info before loading the banner and showing the interstitial.
     */
    private fun afterLogin() {
        AppLog.log(getLogTag(),  "afterLogin")
        showSnackbar(this, "Login successful", 5000)
        getViewModel().setShowLoginButton(false)
        filterObserver = FilterObserver(this, getViewModel())
        dataLoader = AnonseListenerManager(this, getViewModel())
        getConsentManager().requestConsentInfo()
        getConsentManager().loadBanner(getAdView())
        getConsentManager().showInterstitial()

        // On the first run, open the new anons screen once
        val prefs = getPreferenceSaver().preferences
        // A missing key counts as the first run; the flag is cleared before the new anons screen
        // opens, so it opens once.
        if (prefs.getBoolean("firstTime", true) &&
            FirebaseHelper.isAnonsEnabled(this)) {
            val editor = getPreferenceSaver().preferences.edit()
            editor.putBoolean("firstTime", false)
            editor.apply()

            // A user is always signed in when afterLogin runs, so this opens the new anons screen
            // rather than showing the login snackbar.
            onAddClick(findViewById<FloatingActionButton>(R.id.add_announce_fab))
        }

    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it shows a
     * non-cancelable error dialog, built once and reused across calls, and dismissing it finishes
     * the activity; an error that is not user-resolvable returns false with no dialog.
     */
    private fun checkPlayServices(): Boolean {
        val api = GoogleApiAvailability.getInstance()
        val resultCode = api.isGooglePlayServicesAvailable(this)
        val result = false

        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                if (playServicesDialog == null) {
                    playServicesDialog = api.getErrorDialog(this, resultCode, 2404)
                    playServicesDialog?.setCancelable(false)
                }

                // The listener is set again on each call, replacing the earlier one on the same
                // dialog.
                playServicesDialog!!.setOnDismissListener { _ ->
                    finish()
                }

                if (!playServicesDialog!!.isShowing) playServicesDialog!!.show()
            }
        }
        return if (resultCode == ConnectionResult.SUCCESS) true else result
    }

    /**
     * The page count and titles are fixed at three; the non-null assertion throws if the fragment
     * manager is null.
     */
    inner class TabsPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount() = 3

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.title_activity_main_tab0)
                1 -> getString(R.string.title_activity_main_tab1)
                2 -> getString(R.string.title_activity_main_tab2)
                else -> null
            }
        }

        /**
         * Positions past 2 fall back to the third tab's fragment; creating tab 0 also records it
         * in the activity.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FirstTabFragment().apply {
                    this@MainActivity.setFirstFragment(this)
                }
                1 -> SecondTabFragment()
                2 -> ThirdTabFragment()
                else -> ThirdTabFragment()
            }
        }
    }

    private fun setProgressVisible(progress: ProgressBar, visible: Boolean) {
        if (visible) {
            progress.visibility = View.VISIBLE
        } else {
            progress.visibility = View.GONE
        }
    }

    fun setFirstFragment(firstFragment: FirstTabFragment) {
        this.firstFragment = firstFragment;
    }

    override fun isAdsEnabled() = adsEnabled
    override fun getAdView(): AdView = adViewHolder

    /**
     * Firebase setup and the layout come before super.onCreate, because the base onCreate builds
     * the presenter, which looks up the ad view in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseHelper.syncStartNewAnons(this)
        FirebaseApp.initializeApp(applicationContext);

        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)
        analytics = Firebase.analytics

        if (FirebaseAuth.getInstance().currentUser != null) {
            AppLog.log(this.getLogTag(),  "Login successful 1")
            afterLogin()
        }

        // Without Play services the tabs, add button and startup hook are never set up; a
        // resolvable error's dialog finishes the activity when dismissed.
        if (!checkPlayServices()) {
            return
        }
        // Stored in the companion so getFbPrefix can read it without an activity instance.
        fbPrefixValue = CountryUtils.getFbPrefix(this)

        val progress = findViewById<ProgressBar>(R.id.progress)
        // The progress bar follows the view model's loading flag: VISIBLE when true, GONE when
        // false.
        getViewModel().getLoading().observe(this,
                Observer { visible -> setProgressVisible(progress, visible) })

        pagerAdapter = TabsPagerAdapter(supportFragmentManager)

        val viewPager = findViewById<View>(R.id.pager) as ViewPager
        viewPager.adapter = pagerAdapter

        val tabLayout = findViewById<View>(R.id.sliding_tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)

        findViewById<FloatingActionButton>(R.id.add_announce_fab).setOnClickListener { view -> onAddClick(view) }

        StartupHelper.onMainActivityCreated(this)
    }

    /**
     * Only a signed-in user reaches the new anons screen, and the action is recorded through
     * AdTimingPrefs first; others get a snackbar.
     */
    private fun onAddClick(view: View) {
        val isLogged = FirebaseAuth.getInstance().currentUser != null;
        if (isLogged) {
            AdTimingPrefs.recordUserAction(baseContext)
            val intent = Intent(this, CreateNewAnonsActivity::class.java)
            intent.putExtra("reklama", true)
            startActivity(intent)
        } else
            showSnackbar(this, "Please login first", 5000)
    }

    override fun onResume() {
        checkPlayServices()

        val now = System.currentTimeMillis()
        // The threshold is 1000*60*60*6 = 21,600,000 ms, six hours. A last update seven hours ago
        // gives 25,200,000 ms, so listeners are rebound; the pending flag also forces a rebind and
        // is cleared first so it fires once.
        if ((now - getViewModel().getLastUpdateMillis()) > (1000 * 60 * 60 * 6) || getViewModel().hasPendingUpdate) {
            getViewModel().hasPendingUpdate = false
            AnonseListenerManager.bindViewModel(this, getViewModel())
        }

        // The result message is shown once, then cleared so the next resume stays quiet.
        if (getViewModel().getResultMessage() != null) {
            showSnackbar(this, getViewModel().getResultMessage()!!, 5000)
            getViewModel().setResultMessage(null)
        }
        super.onResume()

    }

    /**
     * The two request codes are handled independently: 123 carries the sign-in result and 9000
     * leads to account deletion.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.log(this.getLogTag(),  "onActivityResult: onActivityResult. MainActivity.")
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            AppLog.log(this.getLogTag(),  "Login successful 2")

            val response = IdpResponse.fromResultIntent(data);
            // Sign-in counts as successful only when the result is RESULT_OK and Firebase also
            // reports a current user; any other outcome shows the login button again.
            if (resultCode == RESULT_OK && FirebaseAuth.getInstance().currentUser != null) {

                // Only a non-null response for a new user saves the user with email.
                if (response != null && response.isNewUser) {
                    UserRegistration.companion.register();
                }

                afterLogin()

            } else {
                showSnackbar(this, "Not signed in", 5000)
                // A failed sign-in shows the login button again.
                getViewModel().setShowLoginButton(true)
            }
        }

        // Request code 9000 deletes the account, then shows the login button again.
        if (requestCode == 9000) {
            val accountDeleter = AccountDeleter(getViewModel())
            accountDeleter.deleteAccount(this)

            getViewModel().setShowLoginButton(true)
        }
    }

    /**
     * Trims .jpg files in filesDir in two passes driven by cacheSize, so computeCacheSize must run
     * first. Above 10,000,000 bytes it deletes files over 10,000 bytes; if more than 5,000,000
     * bytes remain, it deletes every remaining .jpg. For example, 12,000,000 bytes with 6,000,000
     * in small files leaves 6,000,000 after the first pass, so the second pass runs; with
     * 1,000,000 in small files it stops after the first.
     */
    private fun cleanUpBigFiles() {
        val targetPath: File = filesDir
        val files: Array<File>? = targetPath.listFiles()

        if (cacheSize > 10_000_000) {
            if (files != null) {
                files.forEach { file ->
                    val name = file.name
                    // Any name containing .jpg matches, not only names ending in it.
                    if (name.contains(".jpg")) {
                        if (file.length() > 10_000) {
                            cacheSize -= file.length()
                            file.delete()
                        }
                    }
                }

                "cleanUpFiles: big files removed. current_cache_size: $cacheSize".also {
                    AppLog.log(getLogTag(), it)
                }
            }

            // If deleting the big files are not enough to free up space, delete also the small files
            if (cacheSize > 5_000_000) {
                // The directory is listed again so files deleted in the first pass are not
                // visited.
                val remainingFiles: Array<File>? = targetPath.listFiles()
                remainingFiles?.forEach { file ->
                    val name = file.name
                    if (name.contains(".jpg")) {
                        cacheSize -= file.length()
                        file.delete()
                    }

                }

                "cleanUpFiles: small files removed. current_cache_size: $cacheSize".also {
                    AppLog.log(getLogTag(),  it)
                }
            }

        }

        "cleanUpFiles: image files cleanup finished. current_cache_size: $cacheSize".also {
            AppLog.log(getLogTag(),  it)
        }
    }

    /**
     * Resets the total to zero before summing, so repeated calls do not accumulate.
     */
    private fun computeCacheSize() {

        val targetPath: File = filesDir
        val files: Array<File>? = targetPath.listFiles()

        cacheSize = 0
        files?.forEach { file ->
            val name = file.name
            if (name.contains(".jpg")) {
                cacheSize += file.length()
            }
        }

        "cleanUpFiles: current_cache_size: $cacheSize".also {
            AppLog.log(getLogTag(),  it)
        }
    }

    /**
     * The size is computed before cleanup because cleanUpBigFiles decides only from cacheSize.
     */
    override fun onStop() { //---------------------------- clean Up + compute cache size-----------------------------------
        computeCacheSize()
        cleanUpBigFiles()

        super.onStop()
    }

    companion object {
        private var firstRunFlag = false
        private var fbPrefixValue: String? = null

        fun isFirstRun() = firstRunFlag

        fun getFbPrefix() = fbPrefixValue
    }

    /**
     * The admin screen opens only when the check's callback reports true; otherwise nothing
     * happens.
     */
    fun adminClick(view: View) {

        FirebaseHelper.checkAdmin { isAdmin ->
            if (isAdmin) {
                val intent = Intent(this, AdminMainActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
