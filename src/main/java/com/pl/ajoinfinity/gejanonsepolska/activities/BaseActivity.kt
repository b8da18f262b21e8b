/*
 * Supplies activities with one view model and one ActivityPresenter, each built lazily on first
 * use. Both view model getters return the same instance, scoped to the application, so it outlives
 * activity recreation. The presenter is built from the subclass's ad view, ad flag and view model,
 * and is attached before the platform onCreate runs.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities

import presenter.ActivityPresenter
import presenter.ActivityView
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnnouncementViewModel

abstract class BaseActivity : AppCompatActivity(), ActivityView {

    private val viewModelHolder: AnnouncementViewModel by lazy {
        createViewModel(this)
    }
    private val sharedViewModelHolder: AnnouncementViewModel by lazy {
        createSharedViewModel(this)
    }
    private val presenterHolder: ActivityPresenter by lazy {
        createPresenter(
            this
        )
    }

    open fun getSharedViewModel(): AnnouncementViewModel {
        return sharedViewModelHolder
    }

    private fun createPresenter(baseActivity: BaseActivity): ActivityPresenter {
        return ActivityPresenter(
            baseActivity,
            this.getAdView(),
            this.isAdsEnabled(),
            this.getSharedViewModel()
        )
    }

    private fun createViewModel(baseActivity: BaseActivity): AnnouncementViewModel {
        // The cast throws ClassCastException unless the application class implements
        // ViewModelStoreOwner.
        return ViewModelProvider(baseActivity.application as ViewModelStoreOwner)[AnnouncementViewModel::class.java]
    }

    private fun createSharedViewModel(baseActivity: BaseActivity): AnnouncementViewModel {
        return baseActivity.getViewModel()
    }

    fun getPresenter(): ActivityPresenter {
        return presenterHolder
    }

    fun getViewModel() = viewModelHolder


    override fun showAd() {
        getPresenter().showAd()
    }


    /**
     * Calling onLifecycleReady first forces the presenter to be built, which calls getAdView; a
     * subclass that looks up its ad view must set its content view before calling this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onLifecycleReady(this)
        super.onCreate(savedInstanceState)
    }


    override fun hideAd() {
        getPresenter().hideAd()
    }

    open fun onLifecycleReady(owner: LifecycleOwner) {
        getPresenter().attach(this)
    }

    open fun handleCode(messageResId: Int) {
        getPresenter().handleCode(messageResId)
    }
}
